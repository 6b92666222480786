package com.belrorio.HiwearPlus.databaseMoudle.bo;

/**
 * A blood-oxygen reading: its day "yyyy-MM-dd" and the saturation in percent.
 */
public class DayBoEntity {
    private String dateStr;
    private int bo;

    public DayBoEntity(String dateStr, int bo) {
        this.dateStr = dateStr;
        this.bo = bo;
    }

    public String getDateStr() {
        return dateStr;
    }

    public int getBo() {
        return bo;
    }
}
