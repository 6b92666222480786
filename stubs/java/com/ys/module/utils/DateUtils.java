// Stand-in for the maker's library com.ys.module: date formats and date arithmetic.
package com.ys.module.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // Date key of the stored data, e.g. "2024-03-09".
    public static final SimpleDateFormat YYYY_MM_DD_DATA = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // Date shown to the user, e.g. "2024/03/09".
    public static final SimpleDateFormat YYYY_MM_DD_SHOW = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    public static final SimpleDateFormat HHmmSmp = new SimpleDateFormat("HH:mm", Locale.US);
    public static final SimpleDateFormat yyyySmp = new SimpleDateFormat("yyyy", Locale.US);

    private static final SimpleDateFormat YYYY_MM_DD_HH_MM = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);

    // The date moved by the given number of days (negative goes back).
    public static Date getTheDayAfterDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    // Number of days in the month (1-12) of the year.
    public static int getDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // Milliseconds of a "yyyy/MM/dd HH:mm" time, or 0 if it cannot be read.
    public static long dateToLong(String time) {
        try {
            return YYYY_MM_DD_HH_MM.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
