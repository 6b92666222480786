/*
 * Stores blood-pressure readings in blood_pressure through HealthDbHelper, using one shared
 * instance. saveDay swaps a day's high/low pairs, listAllData rebuilds DevBloodBean objects in
 * insertion order, and deleteAll empties the table.
 */
package com.belrorio.HiwearPlus.databaseMoudle.bp;

import android.content.ContentValues;

import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's blood-pressure readings.
 */
public class BpServiceImpl {
    private static final BpServiceImpl instance = new BpServiceImpl();

    public static BpServiceImpl getInstance() {
        return instance;
    }

    /** Replaces the readings of the day ("yyyy-MM-dd"). */
    public void saveDay(String date, List<DevBloodBean> readings) {
        List<ContentValues> rows = new ArrayList<>();
        for (DevBloodBean reading : readings) {
            ContentValues row = new ContentValues();
            // High and low go to bp_h and bp_l, and replaceDay fills date. listAllData passes the
            // three columns back in that order: date, bp_h, bp_l.
            row.put("bp_h", reading.getBpH());
            row.put("bp_l", reading.getBpL());
            rows.add(row);
        }
        HealthDbHelper.replaceDay("blood_pressure", date, rows);
    }

    public List<DevBloodBean> listAllData() {
        return HealthDbHelper.query("SELECT date, bp_h, bp_l FROM blood_pressure ORDER BY _id", null,
                c -> new DevBloodBean(c.getString(0), c.getInt(1), c.getInt(2)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("blood_pressure", null, null);
    }
}
