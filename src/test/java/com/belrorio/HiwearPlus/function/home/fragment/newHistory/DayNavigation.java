/*
 * Helpers shared by the heart-rate and sleep history tests. open launches a screen at a day offset
 * through the dayIndex extra, and text and findText read its views. check drives the day arrows
 * and the calendar, comparing the date label with day(offset) and the value view with the texts
 * the caller expects.
 */
package com.belrorio.HiwearPlus.function.home.fragment.newHistory;

import static com.ys.module.utils.DateUtils.YYYY_MM_DD_SHOW;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.ys.module.utils.DateUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** The day navigation that both history screens share, checked on either. */
final class DayNavigation {

    static <T extends Activity> T open(Class<T> screen, int dayIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("dayIndex", dayIndex);
        // setup runs the activity through create, start and resume; idling the main looper then
        // runs work posted during startup, so the views show the loaded day before the caller
        // reads them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View findText(View view, String text) {
        // Depth-first search: a TextView whose text equals the target is returned, otherwise
        // children are searched in order; null means no match, and callers click the result
        // directly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String day(int offset) {
        // Formats today shifted by offset days in the display format of the date label, so -2 is
        // the day before yesterday.
        return YYYY_MM_DD_SHOW.format(DateUtils.getTheDayAfterDate(new Date(), offset));
    }

    /**
     * Opens the screen two days back, steps forward to today (where the value of today shows and
     * forward stays put), back one day, then picks today in the calendar.
     */
    static void check(Class<? extends Activity> screen, int calendarId, int valueId, String todayValue, String emptyValue) {
        Activity activity = open(screen, -2);
        assertEquals(day(-2), text(activity, R.id.show_date_time_tv));
        assertEquals(emptyValue, text(activity, valueId));
        activity.findViewById(R.id.right_data_iv).performClick();
        // Two forward steps from -2 reach today.
        activity.findViewById(R.id.right_data_iv).performClick();
        assertEquals(day(0), text(activity, R.id.show_date_time_tv));
        assertEquals(todayValue, text(activity, valueId));
        // A third forward step from today leaves the date on today, so the screen never moves past
        // the present day.
        activity.findViewById(R.id.right_data_iv).performClick();
        assertEquals(day(0), text(activity, R.id.show_date_time_tv));
        activity.findViewById(R.id.left_data_iv).performClick();
        assertEquals(day(-1), text(activity, R.id.show_date_time_tv));
        assertEquals(emptyValue, text(activity, valueId));

        activity.findViewById(R.id.show_date_time_tv).performClick();
        View calendar = activity.findViewById(calendarId);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        // Today's day-of-month number is looked up in the calendar and clicked; the first match in
        // search order is used.
        findText(calendar, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).performClick();
        assertEquals(View.GONE, calendar.getVisibility());
        assertEquals(day(0), text(activity, R.id.show_date_time_tv));
        assertEquals(todayValue, text(activity, valueId));
    }
}
