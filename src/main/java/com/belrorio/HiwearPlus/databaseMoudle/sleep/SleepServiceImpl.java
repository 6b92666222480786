/*
 * Stores each night's sleep in sleep_segment, one row per stretch, keyed by the night's date text.
 * Saving deletes that date's rows and inserts the new stretches in order, so _id keeps their
 * sequence. Reading groups the rows by date in a linked map, keeping query order. Each group goes
 * to the DaySleepEntity constructor, which sums the stretch lengths into sleepTime.
 */
package com.belrorio.HiwearPlus.databaseMoudle.sleep;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's sleep records: the stretches of each night, filed under the night's date.
 */
public class SleepServiceImpl {
    private static final SleepServiceImpl instance = new SleepServiceImpl();

    public static SleepServiceImpl getInstance() {
        return instance;
    }

    /** Replaces the stretches of the night filed under date ("yyyy-MM-dd"). */
    public void saveDaySleep(String date, List<DayMinuteSleepEntity> details) {
        SQLiteDatabase db = HealthDbHelper.db();
        // Deleting before inserting makes a repeat save of the same night replace its stretches.
        // Saving an empty list leaves the night with no rows, so getDaySleepData then returns
        // null.
        db.delete("sleep_segment", "date = ?", new String[]{date});
        for (DayMinuteSleepEntity detail : details) {
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("mode", detail.getMode());
            values.put("time_offset", detail.getTimeOffset());
            db.insert("sleep_segment", null, values);
        }
    }

    /** The totals of the night filed under date ("yyyy-MM-dd"), or null when it has no record. */
    public DaySleepEntity getDaySleepData(String date) {
        // The date is matched as a LIKE prefix. With a full "yyyy-MM-dd", only that night's rows
        // match, so the first group is that night.
        List<DaySleepEntity> days = days(date);
        return days.isEmpty() ? null : days.get(0);
    }

    /** The totals of every night. */
    public List<DaySleepEntity> listAllData() {
        return days("");
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("sleep_segment", null, null);
    }

    private List<DaySleepEntity> days(String datePrefix) {
        Map<String, List<DayMinuteSleepEntity>> nights = new LinkedHashMap<>();
        // Ordering by date then _id keeps each night's rows together and its stretches in saved
        // order. An empty prefix turns the pattern into "%", which matches every row.
        Cursor c = HealthDbHelper.db().rawQuery("SELECT date, mode, time_offset FROM sleep_segment WHERE date LIKE ? ORDER BY date, _id",
                new String[]{datePrefix + "%"});
        while (c.moveToNext()) {
            List<DayMinuteSleepEntity> night = nights.get(c.getString(0));
            if (night == null) {
                night = new ArrayList<>();
                nights.put(c.getString(0), night);
            }
            night.add(new DayMinuteSleepEntity(c.getInt(1), c.getInt(2)));
        }
        c.close();
        List<DaySleepEntity> days = new ArrayList<>();
        for (Map.Entry<String, List<DayMinuteSleepEntity>> night : nights.entrySet()) {
            days.add(new DaySleepEntity(night.getKey(), night.getValue()));
        }
        return days;
    }
}
