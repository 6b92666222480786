/*
 * Tests the heart-rate history screen against three readings stored for today. It checks the max,
 * average and min figures, that the chart plots points in time order while the list shows the
 * newest first, the 12-hour axis labels and an empty earlier day. It also covers the shared day
 * navigation and deleting a reading by swiping its row open and confirming the dialog. Chart
 * labels are read by drawing the chart onto a Robolectric shadow canvas and collecting the texts
 * it drew.
 */
package com.belrorio.HiwearPlus.function.home.fragment.newHistory;

import static com.ys.module.utils.DateUtils.YYYY_MM_DD_DATA;
import static com.belrorio.HiwearPlus.function.home.fragment.newHistory.DayNavigation.findText;
import static com.belrorio.HiwearPlus.function.home.fragment.newHistory.DayNavigation.open;
import static com.belrorio.HiwearPlus.function.home.fragment.newHistory.DayNavigation.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.DateShowUtils;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryOfHrActivityTest {

    private final HrServiceImpl hr = HrServiceImpl.getInstance();
    private final String today = YYYY_MM_DD_DATA.format(new Date());

    @Before
    public void readings() {
        // Clearing the store makes each test start from exactly these three readings; they are not
        // saved in time order, so both the ascending chart and the descending list show a sort.
        hr.deleteAll();
        hr.save(today + " 10:05:00", 70);
        hr.save(today + " 08:30:00", 60);
        hr.save(today + " 12:40:00", 90);
    }

    @After
    public void clockBack() {
        // isHour24 is a static flag that the first test sets to false; restoring it keeps later
        // tests on 24-hour labels.
        BleDataUtils.isHour24 = true;
    }

    /** The texts that the chart draws: axis labels, or the no-data text. */
    private static List<String> drawnTexts(LineChart chart) {
        // The bitmap takes the chart's laid-out size, and the canvas shadow records each text
        // drawn, which is how the labels are read back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static List<String> timeLabels(LineChart chart) {
        List<String> labels = new ArrayList<>();
        for (String text : drawnTexts(chart)) {
            // Keeping only texts with a colon drops plain numbers and leaves the time labels.
            if (text.contains(":")) {
                labels.add(text);
            }
        }
        return labels;
    }

    @Test
    public void dayShowsMaxAvgMinTheChartInTimeOrderAndTheListNewestFirst() {
        BleDataUtils.isHour24 = true;
        HistoryOfHrActivity activity = open(HistoryOfHrActivity.class, 0);
        // The average of 70, 60 and 90 is 220 / 3 ≈ 73.3, shown as 73.
        assertEquals(Arrays.asList("90", "73", "60"), Arrays.asList(text(activity, R.id.max_hr_tv), text(activity, R.id.avg_hr_tv), text(activity, R.id.min_hr_tv)));
        LineChart chart = activity.findViewById(R.id.history_hr_line_chart);
        LineDataSet set = chart.getData().getDataSets().get(0);
        assertEquals(Arrays.asList(60f, 70f, 90f), Arrays.asList(set.getEntryForIndex(0).getY(), set.getEntryForIndex(1).getY(), set.getEntryForIndex(2).getY()));
        assertEquals(Arrays.asList("08:30", "10:05", "12:40"), timeLabels(chart));
        SwipeMenuRecyclerView list = activity.findViewById(R.id.hr_history_ecyclerView);
        assertEquals(3, list.getChildCount());
        assertEquals("12:40", ((TextView) list.getChildAt(0).findViewById(R.id.item_hr_time_tv)).getText().toString());
        assertEquals("90 bpm", ((TextView) list.getChildAt(0).findViewById(R.id.item_hr_value_tv)).getText().toString());

        BleDataUtils.isHour24 = false;
        // A fresh screen is opened after the flag changes, and its labels are compared with
        // show12Time for the same three times.
        chart = open(HistoryOfHrActivity.class, 0).findViewById(R.id.history_hr_line_chart);
        assertEquals(Arrays.asList(DateShowUtils.show12Time(activity, 8, 30, 0), DateShowUtils.show12Time(activity, 10, 5, 0),
                DateShowUtils.show12Time(activity, 12, 40, 1)), timeLabels(chart));

        // The day before has no readings: the figures show --, the list is hidden and the chart
        // draws only the no-data string.
        HistoryOfHrActivity emptyDay = open(HistoryOfHrActivity.class, -1);
        assertEquals("--", text(emptyDay, R.id.max_hr_tv));
        assertEquals(View.GONE, emptyDay.findViewById(R.id.hr_history_ecyclerView).getVisibility());
        assertEquals(Arrays.asList(emptyDay.getString(R.string.no_hr_data)),
                drawnTexts(emptyDay.findViewById(R.id.history_hr_line_chart)));
    }

    @Test
    public void dayNavigation() {
        DayNavigation.check(HistoryOfHrActivity.class, R.id.hr_calendar_view, R.id.max_hr_tv, "90", "--");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is a new MotionEvent stamped with the current uptime as both its down time
        // and event time, with no modifier state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void swipingARowOpenAndConfirmingItsDeleteRemovesTheReading() {
        HistoryOfHrActivity activity = open(HistoryOfHrActivity.class, 0);
        SwipeMenuRecyclerView list = activity.findViewById(R.id.hr_history_ecyclerView);
        View row = list.getChildAt(0);
        float y = (row.getTop() + row.getBottom()) / 2f;
        float right = list.getWidth() - 5;
        // Dragging 290 px to the left from near the right edge of the first row opens its swipe
        // menu, which shifts the row to the left.
        touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 300, y);
        touch(list, MotionEvent.ACTION_UP, right - 300, y);
        assertTrue(row.getTranslationX() < 0);
        // A tap at the right edge lands on the revealed menu, and the delete dialog appears once
        // the looper idles.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        shadowOf(Looper.getMainLooper()).idle();

        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.text_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> times = new ArrayList<>();
        for (DayHrEntity entity : hr.listHrListByDesc(today)) {
            times.add(entity.getTime());
        }
        // The 12:40 reading, which was first in the newest-first list, is gone from the store, and
        // the list re-binds with 10:05 on top.
        assertEquals(Arrays.asList(today + " 10:05:00", today + " 08:30:00"), times);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("10:05", ((TextView) list.getChildAt(0).findViewById(R.id.item_hr_time_tv)).getText().toString());
    }
}
