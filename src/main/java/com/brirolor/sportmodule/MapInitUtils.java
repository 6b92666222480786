/*
 * Holds process-wide static settings: init stores a map type and the Application, getInstance
 * returns that Application, and isForeign reports whether the stored type is 0.
 */
package com.brirolor.sportmodule;

import android.app.Application;

/**
 * SDK工具类
 *
 */

public class MapInitUtils {
    /**
     * Stays 0 until init runs, so isForeign returns true before init.
     */
    private static int mMapType;

    private static Application instance;

    public static void init(int mapType, Application application){
        mMapType = mapType;
        setApp(application);
    }

    public static Application getInstance() {
        return instance;
    }

    public static void setApp(Application instance) {
        MapInitUtils.instance = instance;
    }

    // 地图类型 0 表示国外地图
    public static boolean isForeign() {
        return mMapType == 0;
    }
}
