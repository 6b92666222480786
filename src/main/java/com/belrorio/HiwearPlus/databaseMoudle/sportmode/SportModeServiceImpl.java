/*
 * Stores sport-mode sessions in sport_mode through HealthDbHelper, using one shared instance.
 * saveDay swaps the day's sessions, listAllData returns every session as a SportModeEntity in
 * insertion order, and deleteAll empties the table.
 */
package com.belrorio.HiwearPlus.databaseMoudle.sportmode;

import android.content.ContentValues;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's sport-mode sessions.
 */
public class SportModeServiceImpl {
    private static final SportModeServiceImpl instance = new SportModeServiceImpl();

    public static SportModeServiceImpl getInstance() {
        return instance;
    }

    /** Replaces the sessions of the day ("yyyy-MM-dd"). */
    public void saveDay(String date, List<SportModeEntity> sessions) {
        List<ContentValues> rows = new ArrayList<>();
        for (SportModeEntity session : sessions) {
            ContentValues row = new ContentValues();
            // Four value columns are put for each session. replaceDay adds date, so the session's
            // own dateStr is not stored, and listAllData fills it from the saved day instead.
            row.put("mode_data1", session.getModeData1());
            row.put("mode_data2", session.getModeData2());
            row.put("start_time", session.getStartTime());
            row.put("end_time", session.getEndTime());
            rows.add(row);
        }
        HealthDbHelper.replaceDay("sport_mode", date, rows);
    }

    public List<SportModeEntity> listAllData() {
        // The column order matches the constructor's arguments: date, modeData1, modeData2,
        // start_time, end_time.
        return HealthDbHelper.query("SELECT date, mode_data1, mode_data2, start_time, end_time FROM sport_mode ORDER BY _id", null,
                c -> new SportModeEntity(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("sport_mode", null, null);
    }
}
