/*
 * Starts the app process: it keeps itself in a static field for code with no Context, sets up the
 * database, counts screens through AppStatusHelper and applies the saved skin.
 */
package com.belrorio.HiwearPlus;

import android.app.Application;

import com.belrorio.HiwearPlus.appstatus.AppStatusHelper;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.brirolor.database.manager.DaoManager;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;

public class MyApp extends Application {
    private static MyApp application;
    /**
     * Kept in memory only, so it is false again each time the process starts.
     */
    private boolean powerSavingOn;

    public static MyApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other steps, so getApplication returns this instance for all of them.
        application = this;
        DaoManager.init(this);
        registerActivityLifecycleCallbacks(AppStatusHelper.getInstance());
        SkinManager.getInstance().setCurSkinType(SkinType.valueOf((int) SpUtils.getData("key_skin_code", 0)));
    }

    public String getFilesDirPath() {
        return getFilesDir().getAbsolutePath();
    }

    public boolean isPowerSavingOn() {
        return powerSavingOn;
    }

    public void setPowerSavingOn(boolean powerSavingOn) {
        this.powerSavingOn = powerSavingOn;
    }
}
