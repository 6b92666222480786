package com.belrorio.HiwearPlus.ble.bean;

/**
 * One of the watch's alarms: on or off, the time and the repeat mask of 7 days.
 */
public class AlarmClockBean {
    private final int switchCtr;
    private final int hour;
    private final int minute;
    private final int repeat;

    public AlarmClockBean(int switchCtr, int hour, int minute, int repeat) {
        this.switchCtr = switchCtr;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
    }

    public int getSwitchCtr() {
        return switchCtr;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getRepeat() {
        return repeat;
    }
}
