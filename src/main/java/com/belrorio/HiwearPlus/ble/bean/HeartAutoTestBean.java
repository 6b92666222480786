/*
 * Carries the automatic heart-rate settings as ints. The switch and the window's start and end are
 * fixed at construction, while cycle and heartSleep can be changed later through their setters.
 */
package com.belrorio.HiwearPlus.ble.bean;

/**
 * Automatic heart-rate measuring: a switch, a daily window, the cycle in minutes and whether it
 * also measures during sleep.
 */
public class HeartAutoTestBean {
    private int switchCtr;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int cycle;
    private int heartSleep;

    /**
     * Sets only the switch and the window, so cycle and heartSleep stay 0 until setCycle and
     * setHeartSleep are called, and callers that need them must set both after building.
     */
    public HeartAutoTestBean(int switchCtr, int startHour, int startMinute, int endHour, int endMinute) {
        this.switchCtr = switchCtr;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getSwitchCtr() {
        return switchCtr;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getHeartSleep() {
        return heartSleep;
    }

    public void setHeartSleep(int heartSleep) {
        this.heartSleep = heartSleep;
    }
}
