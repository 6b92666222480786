package com.belrorio.HiwearPlus.aider;

import android.app.ActivityManager;
import android.content.Context;

/**
 * What the system says of the app's notification forwarding.
 */
public class NotificationMsgUtil {

    /** Whether the app's service of the class is running. */
    public static boolean isServiceExisted(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
