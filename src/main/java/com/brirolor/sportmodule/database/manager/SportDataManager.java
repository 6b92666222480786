/*
 * Reads and writes sport sessions in the sport_track table through HealthDbHelper. Both queries
 * share one column list and one row mapper, so a column's position in COLUMNS fixes which
 * SportDataBean constructor argument it fills.
 */
package com.brirolor.sportmodule.database.manager;

import android.content.ContentValues;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;
import com.brirolor.sportmodule.database.bean.SportDataBean;

import java.util.List;

/**
 * The tracked sport sessions, kept in the app's health database.
 */
public class SportDataManager {
    /**
     * The order must match the SportDataBean constructor, because query reads each column by
     * index: date, mode, start, duration, distance, calorie, speed.
     */
    private static final String COLUMNS = "SELECT date, sport_mode, start_time, duration, distance, calorie, speed FROM sport_track";

    /** The sessions of the day ("yyyy-MM-dd"), oldest first. */
    public List<SportDataBean> queryByDate(String date) {
        return query(COLUMNS + " WHERE date = ? ORDER BY start_time", new String[]{date});
    }

    /**
     * Every stored session of every day, oldest start first, with no arguments bound.
     */
    public List<SportDataBean> queryAll() {
        return query(COLUMNS + " ORDER BY start_time", null);
    }

    public void insert(SportDataBean bean) {
        ContentValues values = new ContentValues();
        // Each key must equal a column name in COLUMNS so that the row reads back into the same
        // field.
        values.put("date", bean.getDate());
        values.put("sport_mode", bean.getSportMode());
        values.put("start_time", bean.getStartTime());
        values.put("duration", bean.getDuration());
        values.put("distance", bean.getDistance());
        values.put("calorie", bean.getCalorie());
        values.put("speed", bean.getSpeed());
        HealthDbHelper.db().insert("sport_track", null, values);
    }

    public void deleteAll() {
        // A null where clause removes every row of the table.
        HealthDbHelper.db().delete("sport_track", null, null);
    }

    private List<SportDataBean> query(String sql, String[] args) {
        return HealthDbHelper.query(sql, args, c -> new SportDataBean(c.getString(0), c.getInt(1), c.getLong(2),
                c.getLong(3), c.getDouble(4), c.getInt(5), c.getDouble(6)));
    }
}
