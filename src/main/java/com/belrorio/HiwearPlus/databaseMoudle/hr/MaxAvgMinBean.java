package com.belrorio.HiwearPlus.databaseMoudle.hr;

/**
 * A day's highest, average and lowest heart rate; all 0 when the day has no reading.
 */
public class MaxAvgMinBean {
    private int max;
    private int avg;
    private int min;

    public MaxAvgMinBean(int max, int avg, int min) {
        this.max = max;
        this.avg = avg;
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public int getAvg() {
        return avg;
    }

    public int getMin() {
        return min;
    }
}
