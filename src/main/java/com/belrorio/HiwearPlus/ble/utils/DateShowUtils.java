package com.belrorio.HiwearPlus.ble.utils;

import android.content.Context;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * A time of day as the watch shows it, on the 24-hour or the 12-hour clock, and the days that a
 * repeat mask of the watch (bit 0 Monday) holds.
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

    /** The hour (0-23) on the watch's clock (BleDataUtils.isHour24). */
    public static String showTime(Context context, int hour, int minute) {
        return BleDataUtils.isHour24 ? show24Time(context, hour, minute) : show12Time(context, hour, minute, hour >= 12 ? 1 : 0);
    }

    /** The short names of the days, Monday first. */
    public static String[] weekDays() {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        String[] days = new String[7];
        for (int i = 0; i < 7; i++) {
            days[i] = names[(i + 1) % 7 + 1];
        }
        return days;
    }

    /** The days of the mask, or "Once" for none. */
    public static String showDays(Context context, int repeat) {
        StringBuilder days = new StringBuilder();
        String[] names = weekDays();
        for (int i = 0; i < 7; i++) {
            if ((repeat >> i & 1) == 1) {
                days.append(days.length() == 0 ? "" : " ").append(names[i]);
            }
        }
        return days.length() == 0 ? context.getString(R.string.text_once) : days.toString();
    }
}
