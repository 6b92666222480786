package com.belrorio.HiwearPlus.databaseMoudle.bo;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.List;

/**
 * The watch's blood-oxygen readings.
 */
public class BoServiceImpl {
    private static final BoServiceImpl instance = new BoServiceImpl();

    public static BoServiceImpl getInstance() {
        return instance;
    }

    public List<DayBoEntity> listAllData() {
        return HealthDbHelper.query("SELECT date, bo FROM blood_oxygen ORDER BY _id", null,
                c -> new DayBoEntity(c.getString(0), c.getInt(1)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("blood_oxygen", null, null);
    }
}
