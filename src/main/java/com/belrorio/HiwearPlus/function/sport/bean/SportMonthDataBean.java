package com.belrorio.HiwearPlus.function.sport.bean;

/**
 * The totals of one month of sport records: how many and how far (metres).
 */
public class SportMonthDataBean {
    private int times;
    private double distance;

    /** Counts one more record of the given distance. */
    public void add(double distance) {
        times++;
        this.distance += distance;
    }

    public int getTimes() {
        return times;
    }

    public double getDistance() {
        return distance;
    }
}
