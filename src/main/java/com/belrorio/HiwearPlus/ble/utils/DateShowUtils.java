package com.belrorio.HiwearPlus.ble.utils;

import android.content.Context;

import com.belrorio.HiwearPlus.R;

import java.util.Locale;

/**
 * A time of day as the watch shows it, on the 24-hour or the 12-hour clock.
 */
public class DateShowUtils {

    public static String show24Time(Context context, int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** The hour (0-23) on the 12-hour clock, with AM or PM as pm is 0 or 1. */
    public static String show12Time(Context context, int hour, int minute, int pm) {
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%02d:%02d %s", h, minute, context.getString(pm == 1 ? R.string.time_pm : R.string.time_am));
    }
}
