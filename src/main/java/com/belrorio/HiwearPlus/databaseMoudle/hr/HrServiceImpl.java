package com.belrorio.HiwearPlus.databaseMoudle.hr;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.List;

/**
 * The watch's heart-rate readings.
 */
public class HrServiceImpl {
    private static final HrServiceImpl instance = new HrServiceImpl();

    public static HrServiceImpl getInstance() {
        return instance;
    }

    /** Saves a reading taken at time ("yyyy-MM-dd HH:mm:ss"); a time saved again replaces it. */
    public void save(String time, int count) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("count", count);
        HealthDbHelper.db().insertWithOnConflict("heart_rate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Highest, rounded average and lowest reading of the day ("yyyy-MM-dd"). */
    public MaxAvgMinBean getMaxAvgMin(String date) {
        Cursor c = HealthDbHelper.db().rawQuery("SELECT MAX(count), AVG(count), MIN(count) FROM heart_rate WHERE time LIKE ?",
                new String[]{date + "%"});
        c.moveToFirst();
        MaxAvgMinBean bean = new MaxAvgMinBean(c.getInt(0), (int) Math.round(c.getDouble(1)), c.getInt(2));
        c.close();
        return bean;
    }

    /** The readings of the day ("yyyy-MM-dd"), newest first. */
    public List<DayHrEntity> listHrListByDesc(String date) {
        return HealthDbHelper.query("SELECT _id, time, count FROM heart_rate WHERE time LIKE ? ORDER BY time DESC",
                new String[]{date + "%"}, c -> new DayHrEntity(c.getLong(0), c.getString(1), c.getInt(2)));
    }

    /** Every reading, newest first. */
    public List<DayHrEntity> listAllData() {
        return listHrListByDesc("");
    }

    public void delete(long dataId) {
        HealthDbHelper.db().delete("heart_rate", "_id = ?", new String[]{String.valueOf(dataId)});
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("heart_rate", null, null);
    }
}
