package com.belrorio.HiwearPlus.databaseMoudle.temp;

/**
 * A body-temperature reading: its day "yyyy-MM-dd" and the temperature in ℃.
 */
public class DayTempEntity {
    private String dateStr;
    private float count;

    public DayTempEntity(String dateStr, float count) {
        this.dateStr = dateStr;
        this.count = count;
    }

    public String getDateStr() {
        return dateStr;
    }

    public float getCount() {
        return count;
    }
}
