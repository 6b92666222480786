package com.belrorio.HiwearPlus.databaseMoudle.sportmode;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.List;

/**
 * The watch's sport-mode sessions.
 */
public class SportModeServiceImpl {
    private static final SportModeServiceImpl instance = new SportModeServiceImpl();

    public static SportModeServiceImpl getInstance() {
        return instance;
    }

    public List<SportModeEntity> listAllData() {
        return HealthDbHelper.query("SELECT date, mode_data1, mode_data2, start_time, end_time FROM sport_mode ORDER BY _id", null,
                c -> new SportModeEntity(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("sport_mode", null, null);
    }
}
