/*
 * Counts started screens: each start raises startedActivities and each stop lowers it, and
 * listeners hear true only when the count leaves 0 and false only when it returns to 0. It hears
 * nothing until it is registered with the Application.
 */
package com.belrorio.HiwearPlus.appstatus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when the app comes to the foreground (its first screen starts)
 * and when it goes to the background (its last started screen stops).
 */
public class AppStatusHelper implements Application.ActivityLifecycleCallbacks {
    private static final AppStatusHelper instance = new AppStatusHelper();
    /**
     * Copy-on-write, so each loop below runs over a snapshot and a listener may register while
     * others are being told; registerAppStatusListener refuses duplicates by equals.
     */
    private final List<AppStatusListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;

    /** MyApp registers it for the screens' lifecycles. */
    public static AppStatusHelper getInstance() {
        return instance;
    }

    public void registerAppStatusListener(AppStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count: screens A then B start (0 to 1 tells
        // foreground, 1 to 2 nothing), A stops (2 to 1 nothing), B stops (1 to 0 tells
        // background).
        if (startedActivities++ == 0) {
            for (AppStatusListener listener : listeners) {
                listener.onAppStatusChange(true);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (AppStatusListener listener : listeners) {
                listener.onAppStatusChange(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface AppStatusListener {
        void onAppStatusChange(boolean appHasForeground);
    }
}
