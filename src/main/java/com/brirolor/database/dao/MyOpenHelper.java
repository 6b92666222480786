/*
 * Opens the greenDAO database via the generated open helper and, on each schema upgrade, passes
 * DAO classes to MigrationHelper.
 */
package com.brirolor.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirolor.database.bean.DaoMaster;
import com.brirolor.database.bean.MasGptDialogueBeanDao;
import com.brirolor.database.bean.MasGptTodoBeanDao;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Both version numbers go unused, so every upgrade migrates the same two DAO classes; a new
     * entity's DAO must be added here.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        //在这里将新添加的表 （子类）添加进去
        MigrationHelper.migrate(db, MasGptTodoBeanDao.class
                ,MasGptDialogueBeanDao.class
        );
    }


}
