package com.belrorio.HiwearPlus.databaseMoudle.step;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import java.util.List;

/**
 * The watch's step records, one a minute.
 */
public class StepServiceImpl {
    private static final StepServiceImpl instance = new StepServiceImpl();

    public static StepServiceImpl getInstance() {
        return instance;
    }

    /** Saves one minute ("yyyy-MM-dd HH:mm"); a minute saved again replaces the earlier record. */
    public void saveMinuteData(String time, int steps, int distance, int calorie) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("steps", steps);
        values.put("distance", distance);
        values.put("calorie", calorie);
        HealthDbHelper.db().insertWithOnConflict("step_minute", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The totals of the day ("yyyy-MM-dd") from its minute records; all 0 when it has none. */
    public DayStepEntity totalDataByMinuteData(String date) {
        List<DayStepEntity> days = totals(date);
        return days.isEmpty() ? new DayStepEntity(date, "0", "0", "0", (String) SpUtils.getData("key_step_aim", "5000")) : days.get(0);
    }

    /** The totals of every day. */
    public List<DayStepEntity> listAllData() {
        return totals("");
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("step_minute", null, null);
    }

    /** Day totals of the days that start with the prefix; the aim is the saved step target. */
    private List<DayStepEntity> totals(String datePrefix) {
        String aim = (String) SpUtils.getData("key_step_aim", "5000");
        return HealthDbHelper.query("SELECT substr(time, 1, 10), SUM(steps), SUM(distance), SUM(calorie) FROM step_minute"
                        + " WHERE time LIKE ? GROUP BY 1 ORDER BY 1", new String[]{datePrefix + "%"},
                c -> new DayStepEntity(c.getString(0), c.getString(1), c.getString(2), c.getString(3), aim));
    }
}
