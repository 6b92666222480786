package com.belrorio.HiwearPlus.databaseMoudle.hr;

/**
 * One heart-rate reading: its row id, its time "yyyy-MM-dd HH:mm:ss" and the rate in bpm.
 */
public class DayHrEntity {
    private long dataId;
    private String time;
    private int count;

    public DayHrEntity(long dataId, String time, int count) {
        this.dataId = dataId;
        this.time = time;
        this.count = count;
    }

    public long getDataId() {
        return dataId;
    }

    public String getTime() {
        return time;
    }

    /** The day of the reading, "yyyy-MM-dd". */
    public String getDateStr() {
        return time.substring(0, 10);
    }

    public int getCount() {
        return count;
    }
}
