/*
 * For each DAO class in turn, renames the existing table to NAME_TEMP, creates the new table
 * through the DAO's static createTable, copies over the columns whose names both tables share, and
 * drops the temp table. Column lists come from the schema table and an empty query. createTable is
 * found by reflection, so every class passed must declare a public static createTable(Database,
 * boolean).
 */
package com.brirolor.database.dao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recreates the tables of the given DAOs on a schema change and copies back the rows, in the
 * columns that the old and the new table share.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + "_TEMP";
            List<String> oldColumns = columns(db, table);
            // An empty list means the table does not exist yet, so only the create step runs and
            // nothing is copied.
            if (!oldColumns.isEmpty()) {
                // Drops a temp table left over from an earlier run, which would otherwise make the
                // rename fail.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            // False asks for a plain CREATE TABLE. The old table has been renamed away, so the
            // name is free.
            invoke(daoClass, "createTable", db, false);
            if (!oldColumns.isEmpty()) {
                List<String> kept = new ArrayList<>(columns(db, table));
                kept.retainAll(oldColumns);
                if (!kept.isEmpty()) {
                    String list = "\"" + String.join("\",\"", kept) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static List<String> columns(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            return new ArrayList<>();
        }
        cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        List<String> names = Arrays.asList(cursor.getColumnNames());
        cursor.close();
        return names;
    }

    private static void invoke(Class<?> daoClass, String method, Database db, boolean flag) {
        try {
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException(daoClass.getSimpleName() + "." + method, e);
        }
    }
}
