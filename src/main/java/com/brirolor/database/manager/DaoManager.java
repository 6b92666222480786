/*
 * Holds one process-wide greenDAO setup: init opens the database DB_NAME through MyOpenHelper and
 * builds a DaoMaster and one DaoSession on its writable handle. Callers must call init before
 * getInstance, which returns null until then. closeConnection releases helper and session but
 * keeps the singleton.
 */
package com.brirolor.database.manager;

import android.content.Context;

import com.brirolor.database.bean.DaoMaster;
import com.brirolor.database.bean.DaoSession;
import com.brirolor.database.dao.MyOpenHelper;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * responsible for database initialization
 */
public class DaoManager {

    private static DaoManager mInstance;
    private static final String DB_NAME = "hiwear_db";

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private MyOpenHelper devOpenHelper;

    public static DaoManager getInstance() {
        return mInstance;
    }

    public static void init(Context context) {
        if (mInstance == null) {
            synchronized (DaoManager.class) {
                if (mInstance == null) {
                    mInstance = new DaoManager(context);
                }
            }
        }
    }

    private DaoManager(Context context) {
        if (mInstance == null) {
            //upgrade database if table structure changed
            devOpenHelper = new MyOpenHelper(context, DB_NAME);
            // getWritableDatabase opens or creates the file here, so any schema upgrade through
            // onUpgrade runs during init on the calling thread.
            daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
            //in write mode
            daoSession = daoMaster.newSession();
        }
    }

    /**
     * set DeBug, default is off
     */
    public void setDebug() {
        // These are static greenDAO flags, so logging turns on for every query builder in the
        // process and nothing here turns it off.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * get daoSession
     * you could use it to get Dao like:XXXDao userDao = daoSession.getXXXDao
     *
     * @return daoSession
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * get daoMaster
     *
     * @return daoMaster
     */
    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    /**
     * close open connection
     */
    public void closeConnection() {
        // Afterwards getDaoSession returns null, and since mInstance is kept, a later init will
        // not build a new session.
        closeHelper();
        closeDaoSession();
    }

    private void closeHelper() {
        if (devOpenHelper != null) {
            devOpenHelper.close();
            devOpenHelper = null;
        }
    }

    private void closeDaoSession() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }
}
