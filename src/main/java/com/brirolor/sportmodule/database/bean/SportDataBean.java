package com.brirolor.sportmodule.database.bean;

/**
 * A tracked sport session: its day "yyyy-MM-dd", mode (0 walk, 1 run, 2 cycling, 3 indoor run),
 * start in ms, duration in seconds, distance in metres, calorie in kcal and speed in km/h.
 */
public class SportDataBean {
    private String date;
    private int sportMode;
    private long startTime;
    private long duration;
    private double distance;
    private int calorie;
    private double speed;

    public SportDataBean(String date, int sportMode, long startTime, long duration, double distance, int calorie, double speed) {
        this.date = date;
        this.sportMode = sportMode;
        this.startTime = startTime;
        this.duration = duration;
        this.distance = distance;
        this.calorie = calorie;
        this.speed = speed;
    }

    public String getDate() {
        return date;
    }

    public int getSportMode() {
        return sportMode;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public double getSpeed() {
        return speed;
    }
}
