package com.belrorio.HiwearPlus.databaseMoudle.step;

/**
 * A day's step totals: steps, distance in metres, calorie in calories (shown /1000 as kcal) and the
 * step target (aim).
 */
public class DayStepEntity {
    private String date;
    private String steps;
    private String distance;
    private String calorie;
    private String aim;

    public DayStepEntity(String date, String steps, String distance, String calorie, String aim) {
        this.date = date;
        this.steps = steps;
        this.distance = distance;
        this.calorie = calorie;
        this.aim = aim;
    }

    public String getSteps() {
        return steps;
    }

    public String getDistance() {
        return distance;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }
}
