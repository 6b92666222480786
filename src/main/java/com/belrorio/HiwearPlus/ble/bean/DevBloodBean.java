package com.belrorio.HiwearPlus.ble.bean;

/**
 * A blood-pressure reading of the watch: its day "yyyy-MM-dd", systolic (bpH) and diastolic (bpL)
 * pressure in mmHg.
 */
public class DevBloodBean {
    private String dateStr;
    private int bpH;
    private int bpL;

    public DevBloodBean(String dateStr, int bpH, int bpL) {
        this.dateStr = dateStr;
        this.bpH = bpH;
        this.bpL = bpL;
    }

    public String getDateStr() {
        return dateStr;
    }

    public int getBpH() {
        return bpH;
    }

    public int getBpL() {
        return bpL;
    }
}
