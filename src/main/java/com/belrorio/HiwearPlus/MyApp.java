package com.belrorio.HiwearPlus;

import android.app.Application;

import com.brirolor.database.manager.DaoManager;

public class MyApp extends Application {
    private static MyApp application;
    private boolean powerSavingOn;

    public static MyApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        DaoManager.init(this);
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
