/*
 * Stores body-temperature readings in temperature through HealthDbHelper, using one shared
 * instance. saveDay swaps a day's readings, listAllData returns them in insertion order, and
 * deleteAll empties the table.
 */
package com.belrorio.HiwearPlus.databaseMoudle.temp;

import android.content.ContentValues;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's body-temperature readings.
 */
public class TempServiceImpl {
    private static final TempServiceImpl instance = new TempServiceImpl();

    public static TempServiceImpl getInstance() {
        return instance;
    }

    /** Replaces the readings of the day ("yyyy-MM-dd"). */
    public void saveDay(String date, List<DayTempEntity> readings) {
        List<ContentValues> rows = new ArrayList<>();
        for (DayTempEntity reading : readings) {
            ContentValues row = new ContentValues();
            // The float goes into a REAL column and comes back through getFloat. The date comes
            // from replaceDay, not from the reading's own dateStr.
            row.put("count", reading.getCount());
            rows.add(row);
        }
        HealthDbHelper.replaceDay("temperature", date, rows);
    }

    public List<DayTempEntity> listAllData() {
        return HealthDbHelper.query("SELECT date, count FROM temperature ORDER BY _id", null,
                c -> new DayTempEntity(c.getString(0), c.getFloat(1)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("temperature", null, null);
    }
}
