/*
 * Stores blood-oxygen readings in blood_oxygen through HealthDbHelper, using one shared instance.
 * saveDay swaps a day's readings, listAllData reads them back in insertion order, and deleteAll
 * empties the table.
 */
package com.belrorio.HiwearPlus.databaseMoudle.bo;

import android.content.ContentValues;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's blood-oxygen readings.
 */
public class BoServiceImpl {
    private static final BoServiceImpl instance = new BoServiceImpl();

    public static BoServiceImpl getInstance() {
        return instance;
    }

    /** Replaces the readings of the day ("yyyy-MM-dd"). */
    public void saveDay(String date, List<DayBoEntity> readings) {
        List<ContentValues> rows = new ArrayList<>();
        for (DayBoEntity reading : readings) {
            ContentValues row = new ContentValues();
            // Only the value is put. replaceDay adds the date column, so each reading's own
            // dateStr is not stored.
            row.put("bo", reading.getBo());
            rows.add(row);
        }
        HealthDbHelper.replaceDay("blood_oxygen", date, rows);
    }

    public List<DayBoEntity> listAllData() {
        return HealthDbHelper.query("SELECT date, bo FROM blood_oxygen ORDER BY _id", null,
                c -> new DayBoEntity(c.getString(0), c.getInt(1)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("blood_oxygen", null, null);
    }
}
