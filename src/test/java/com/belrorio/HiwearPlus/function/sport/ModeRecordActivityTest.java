/*
 * Checks the sport-mode record list. Four records are stored: three built by run, whose second
 * value is 1, and one whose second value and start are 0. The screen opened with sportMode 1 lists
 * only the three, newest first. The first row of each month carries a header with that month's
 * count and total distance. BleDataUtils.isHour24 is a static flag read when a row is bound, so
 * flipping it changes the next getView result.
 */
package com.belrorio.HiwearPlus.function.sport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.DateShowUtils;
import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.database.manager.SportDataManager;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ModeRecordActivityTest {

    /**
     * Parses "yyyy-MM-dd HH:mm" in the JVM's default time zone into a start in milliseconds. The
     * record takes the first ten characters, e.g. "2024-02-20", as its date, 1800 as the duration
     * and the given distance.
     */
    private static SportDataBean run(String startTime, double distance) throws Exception {
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(startTime).getTime();
        return new SportDataBean(startTime.substring(0, 10), 1, start, 1800, distance, 200, 10);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheModesRecordsNewestFirstUnderMonthHeaders() throws Exception {
        SportDataManager store = SportDataManagerFactory.getInstance().getSportDataManager();
        store.deleteAll();
        store.insert(run("2024-02-20 07:05", 5000));
        store.insert(run("2024-03-02 13:30", 3000));
        store.insert(run("2024-03-09 12:15", 2000));
        // Its second value and start are 0, unlike the three run records, and the count of 3 below
        // excludes it.
        store.insert(new SportDataBean("2024-03-10", 0, 0, 600, 1000, 50, 5));
        // Set before the activity is built so the first row's time uses the 12-hour form.
        BleDataUtils.isHour24 = false;
        ModeRecordActivity activity = Robolectric.buildActivity(ModeRecordActivity.class, new Intent().putExtra("sportMode", 1)).setup().get();
        ListView list = activity.findViewById(R.id.mode_record_lv);
        assertEquals(3, list.getAdapter().getCount());

        // A null convertView makes the adapter inflate and bind a fresh row each time.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_mode_record_month_header_rl).getVisibility());
        assertEquals("2024-03", text(first, R.id.item_mode_record_month_title_tv));
        // March holds two records, 03-02 and 03-09.
        assertEquals("2 " + activity.getString(R.string.text_exercise_times), text(first, R.id.item_mode_record_month_times_tv));
        // 3000 plus 2000 metres gives "5.00 km" for March.
        assertEquals("5.00 km", text(first, R.id.item_mode_record_month_distance_tv));
        // 12:15 is after noon.
        assertEquals("2024-03-09 " + DateShowUtils.show12Time(activity, 12, 15, 1), text(first, R.id.item_mode_record_date_tv));
        // 1800 seconds shows as "00:30:00".
        assertEquals("00:30:00", text(first, R.id.item_mode_record_duration_tv));

        View second = list.getAdapter().getView(1, null, list);
        // The 03-02 row is in the same month as the row above, so its header is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.item_mode_record_month_header_rl).getVisibility());
        // The row's own distance shows 3000 metres as "3.00" with no unit.
        assertEquals("3.00", text(second, R.id.item_mode_record_distance_tv));
        // The February record starts a new month, so it gets its own header.
        assertEquals("2024-02", text(list.getAdapter().getView(2, null, list), R.id.item_mode_record_month_title_tv));

        BleDataUtils.isHour24 = true;
        // After the flip, rebinding the 03-02 row shows 13:30 unchanged in the 24-hour form.
        assertEquals("2024-03-02 13:30", text(list.getAdapter().getView(1, null, list), R.id.item_mode_record_date_tv));
    }
}
