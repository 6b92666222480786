package com.belrorio.HiwearPlus.databaseMoudle.sleep;

import com.belrorio.HiwearPlus.utils.JsonUtils;

import java.util.List;

/**
 * A night's sleep: the minutes of deep, light and awake sleep, their sum (sleepTime) and the
 * stretches as a JSON list of DayMinuteSleepEntity.
 */
public class DaySleepEntity {
    private String dateStr;
    private int sleepTime;
    private int deep;
    private int light;
    private int awake;
    private String jsonDetails;

    public DaySleepEntity() {
    }

    /**
     * The night filed under dateStr ("yyyy-MM-dd") with its stretches as the watch sent them. The
     * watch reports no totals, so deep, light and awake stay 0 and the sleep screen works them out
     * from the stretches; sleepTime is their sum.
     */
    public DaySleepEntity(String dateStr, List<DayMinuteSleepEntity> details) {
        this.dateStr = dateStr;
        for (DayMinuteSleepEntity detail : details) {
            sleepTime += detail.getTimeOffset();
        }
        jsonDetails = JsonUtils.toJson(details);
    }

    public String getDateStr() {
        return dateStr;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public int getDeep() {
        return deep;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getAwake() {
        return awake;
    }

    public void setAwake(int awake) {
        this.awake = awake;
    }

    public String getJsonDetails() {
        return jsonDetails;
    }
}
