/*
 * Holds one on/off switch and a daily window as start and end hour and minute, with no checks on
 * the values. The window may cross midnight: BleDataUtils keeps sleep monitoring as (1, 22, 0, 8,
 * 0), on from 22:00 to 08:00.
 */
package com.belrorio.HiwearPlus.ble.bean;

/**
 * A switch with a daily time window: raise-to-wake, sleep monitoring, do-not-disturb, power save.
 */
public class PowerLowerBean {
    private int powerSwitch;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /**
     * Leaves every field 0, so the switch is 0 and the window runs from 0:00 to 0:00.
     */
    public PowerLowerBean() {
    }

    /**
     * The arguments are positional ints in the order switch, start hour, start minute, end hour,
     * end minute, so swapping two of them still compiles.
     */
    public PowerLowerBean(int powerSwitch, int startHour, int startMinute, int endHour, int endMinute) {
        this.powerSwitch = powerSwitch;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getPowerSwitch() {
        return powerSwitch;
    }

    public void setPowerSwitch(int powerSwitch) {
        this.powerSwitch = powerSwitch;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    public String toString() {
        // Minutes are not zero-padded, so a start of 22:00 prints as "22:0".
        return "PowerLowerBean{powerSwitch=" + powerSwitch + ", start=" + startHour + ":" + startMinute
                + ", end=" + endHour + ":" + endMinute + "}";
    }
}
