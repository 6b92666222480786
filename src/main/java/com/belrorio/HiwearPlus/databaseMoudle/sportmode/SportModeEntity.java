package com.belrorio.HiwearPlus.databaseMoudle.sportmode;

/**
 * A session of a watch sport mode (rope skipping, sit-ups, run, cycling): its day "yyyy-MM-dd",
 * the count (modeData1), the distance in metres (modeData2) and its start and end as seconds of
 * the day.
 */
public class SportModeEntity {
    private String dateStr;
    private int modeData1;
    private int modeData2;
    private int startTime;
    private int endTime;

    public SportModeEntity(String dateStr, int modeData1, int modeData2, int startTime, int endTime) {
        this.dateStr = dateStr;
        this.modeData1 = modeData1;
        this.modeData2 = modeData2;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDateStr() {
        return dateStr;
    }

    public int getModeData1() {
        return modeData1;
    }

    public int getModeData2() {
        return modeData2;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
