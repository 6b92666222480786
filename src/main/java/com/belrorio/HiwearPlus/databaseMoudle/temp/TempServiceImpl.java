package com.belrorio.HiwearPlus.databaseMoudle.temp;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.List;

/**
 * The watch's body-temperature readings.
 */
public class TempServiceImpl {
    private static final TempServiceImpl instance = new TempServiceImpl();

    public static TempServiceImpl getInstance() {
        return instance;
    }

    public List<DayTempEntity> listAllData() {
        return HealthDbHelper.query("SELECT date, count FROM temperature ORDER BY _id", null,
                c -> new DayTempEntity(c.getString(0), c.getFloat(1)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("temperature", null, null);
    }
}
