/*
 * A table row of two fields: an id that SQLite assigns on insert and a date text.
 */
package com.brirolor.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DaySleepStatisticsBean {
    /**
     * Leave id null on a new object and the insert fills it in; an id that is set makes the insert
     * use that exact key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String date;

    public DaySleepStatisticsBean(Long id, String date) {
        this.id = id;
        this.date = date;
    }

    public DaySleepStatisticsBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
