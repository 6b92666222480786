/*
 * Holds the drink-water reminder settings as plain ints. They are built either all at once through
 * the six-argument constructor or empty and then filled through setters, and the class does no
 * checking or conversion of its own.
 */
package com.belrorio.HiwearPlus.ble.bean;

/**
 * The drink-water reminder: interval in minutes, start and end hour, repeat mask of 7 days.
 */
public class DrinkWaterBean {
    private int lunchBreak;
    private int switchCtr;
    private int time;
    private int startTime;
    private int endTime;
    private int repeat;

    /**
     * Leaves every field at 0 until the setters run, so a bean read before being filled reports
     * the reminder as all zeros.
     */
    public DrinkWaterBean() {
    }

    /**
     * Arguments follow the field order and none is range-checked, so an end hour earlier than the
     * start hour is stored as given.
     */
    public DrinkWaterBean(int lunchBreak, int switchCtr, int time, int startTime, int endTime, int repeat) {
        this.lunchBreak = lunchBreak;
        this.switchCtr = switchCtr;
        this.time = time;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeat = repeat;
    }

    public int getLunchBreak() {
        return lunchBreak;
    }

    public void setLunchBreak(int lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public int getSwitchCtr() {
        return switchCtr;
    }

    public void setSwitchCtr(int switchCtr) {
        this.switchCtr = switchCtr;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        // Labels startTime and endTime as start and end, so log output does not match the field
        // names exactly.
        return "DrinkWaterBean{lunchBreak=" + lunchBreak + ", switchCtr=" + switchCtr + ", time=" + time
                + ", start=" + startTime + ", end=" + endTime + ", repeat=" + repeat + "}";
    }
}
