/*
 * Keeps one lazily built SQLiteOpenHelper for the health database and gives each per-kind service
 * three shared paths. db() returns the open database. query() maps every row of a raw query
 * through a RowReader. replaceDay() swaps one day's rows in a date-keyed table. onCreate builds
 * nine tables at version 1. step_minute and heart_rate key each row on a unique time text. The
 * other tables carry a date column, which replaceDay deletes by before it inserts.
 */
package com.belrorio.HiwearPlus.databaseMoudle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrorio.HiwearPlus.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The health data that the watch sends, one table a kind, and the sport module's tracks, in one
 * SQLite database.
 */
public class HealthDbHelper extends SQLiteOpenHelper {
    private static HealthDbHelper instance;

    private HealthDbHelper(Context context) {
        super(context, "health_db", null, 1);
    }

    /**
     * Synchronized so two threads can't both build the helper. The first call creates it with the
     * application context. Each call returns getWritableDatabase(), which SQLiteOpenHelper opens
     * once and then hands back as the same open database.
     */
    public static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new HealthDbHelper(MyApp.getApplication());
        }
        return instance.getWritableDatabase();
    }

    /** Makes an object of the cursor's current row. */
    public interface RowReader<T> {
        T read(Cursor cursor);
    }

    /** Every row of the query, read in order. */
    public static <T> List<T> query(String sql, String[] args, RowReader<T> reader) {
        List<T> list = new ArrayList<>();
        // args fill the ? placeholders in order. The list-all queries pass null because their SQL
        // has no placeholder.
        Cursor cursor = db().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            list.add(reader.read(cursor));
        }
        cursor.close();
        return list;
    }

    /** Replaces the rows of the day ("yyyy-MM-dd") in the table with the given ones. */
    public static void replaceDay(String table, String date, List<ContentValues> rows) {
        SQLiteDatabase db = db();
        // Deleting first makes a second save of the same day replace its rows rather than add to
        // them. An empty rows list just clears the day.
        db.delete(table, "date = ?", new String[]{date});
        for (ContentValues row : rows) {
            // The day is written into each row here, so callers fill only the value columns. The
            // caller's ContentValues objects are changed in place.
            row.put("date", date);
            db.insert(table, null, row);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is UNIQUE, which lets the CONFLICT_REPLACE inserts of the step and heart-rate
        // services overwrite a repeated minute or reading instead of adding a row.
        db.execSQL("CREATE TABLE step_minute (_id INTEGER PRIMARY KEY, time TEXT UNIQUE, steps INTEGER, distance INTEGER, calorie INTEGER)");
        db.execSQL("CREATE TABLE heart_rate (_id INTEGER PRIMARY KEY, time TEXT UNIQUE, count INTEGER)");
        db.execSQL("CREATE TABLE sleep_segment (_id INTEGER PRIMARY KEY, date TEXT, mode INTEGER, time_offset INTEGER)");
        db.execSQL("CREATE TABLE blood_pressure (_id INTEGER PRIMARY KEY, date TEXT, bp_h INTEGER, bp_l INTEGER)");
        db.execSQL("CREATE TABLE glucose (_id INTEGER PRIMARY KEY, date TEXT, value REAL)");
        db.execSQL("CREATE TABLE blood_oxygen (_id INTEGER PRIMARY KEY, date TEXT, bo INTEGER)");
        db.execSQL("CREATE TABLE temperature (_id INTEGER PRIMARY KEY, date TEXT, count REAL)");
        db.execSQL("CREATE TABLE sport_mode (_id INTEGER PRIMARY KEY, date TEXT, mode_data1 INTEGER, mode_data2 INTEGER, start_time INTEGER, end_time INTEGER)");
        db.execSQL("CREATE TABLE sport_track (_id INTEGER PRIMARY KEY, date TEXT, sport_mode INTEGER, start_time INTEGER, duration INTEGER, distance REAL, calorie INTEGER, speed REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
