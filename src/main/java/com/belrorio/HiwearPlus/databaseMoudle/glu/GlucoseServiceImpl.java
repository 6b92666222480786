/*
 * Gives one shared instance whose only operation empties the glucose table. Nothing here writes or
 * reads its rows.
 */
package com.belrorio.HiwearPlus.databaseMoudle.glu;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

/**
 * The watch's blood-glucose readings.
 */
public class GlucoseServiceImpl {
    private static final GlucoseServiceImpl instance = new GlucoseServiceImpl();

    public static GlucoseServiceImpl getInstance() {
        return instance;
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("glucose", null, null);
    }
}
