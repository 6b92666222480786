package com.belrorio.HiwearPlus.utils;

/**
 * A time of day picked in a chooser: hour 0-23, minutes, and the am/pm choice (0 am, 1 pm; 0 for
 * a 24-hour picker).
 */
public class TimeSelectBean {
    private final int amPm;
    private final int hour;
    private final int minutes;

    public TimeSelectBean(int amPm, int hour, int minutes) {
        this.amPm = amPm;
        this.hour = hour;
        this.minutes = minutes;
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }
}
