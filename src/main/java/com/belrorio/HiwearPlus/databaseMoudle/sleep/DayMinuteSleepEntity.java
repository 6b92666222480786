package com.belrorio.HiwearPlus.databaseMoudle.sleep;

/**
 * One stretch of a night's sleep: its mode (1 deep, 2 light, any other awake) and its length in
 * minutes.
 */
public class DayMinuteSleepEntity {
    private int mode;
    private int timeOffset;

    public DayMinuteSleepEntity(int mode, int timeOffset) {
        this.mode = mode;
        this.timeOffset = timeOffset;
    }

    public int getMode() {
        return mode;
    }

    public int getTimeOffset() {
        return timeOffset;
    }
}
