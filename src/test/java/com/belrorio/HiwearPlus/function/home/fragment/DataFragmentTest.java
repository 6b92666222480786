/*
 * Fills the step, heart rate, blood pressure, sleep and temperature stores with records for today
 * and for eight days ago, then shows DataFragment in a bare host activity. It checks the figures
 * of the first range, then again after the month and year buttons, and finally that the heart rate
 * and sleep boxes start their history screens. Eight days back falls outside the first range, so
 * today's records alone make its figures. The month and year figures depend on whether that
 * earlier day shares today's month or year, which the inMonth and inYear flags decide at run time.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.databaseMoudle.bp.BpServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DayMinuteSleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.temp.DayTempEntity;
import com.belrorio.HiwearPlus.databaseMoudle.temp.TempServiceImpl;
import com.belrorio.HiwearPlus.function.home.fragment.newHistory.HistoryOfHrActivity;
import com.belrorio.HiwearPlus.function.home.fragment.newHistory.HistoryOfSleepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DataFragmentTest {
    /** A screen that holds the fragment, as MainActivity does. */
    public static class Host extends BaseActivity {
        @Override
        protected int setLayoutId() {
            return R.layout.activity_value;
        }

        @Override
        protected void init() {
        }
    }

    /**
     * Looks the view up in the fragment's own view, so it throws if the fragment has no view yet.
     */
    private static String text(DataFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theFiguresOfTheWeekMonthAndYearMatchTheStoredRecordsAndTheBoxesOpenTheirDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        // Eight days, one more than a week, so the earlier day drops out of the first range but
        // can still fall in the current month.
        before.add(Calendar.DAY_OF_MONTH, -8);
        String today = format.format(now.getTime());
        String earlier = format.format(before.getTime());
        boolean inYear = before.get(Calendar.YEAR) == now.get(Calendar.YEAR);
        // A month match needs a year match too, or the same month number in another year would
        // count.
        boolean inMonth = inYear && before.get(Calendar.MONTH) == now.get(Calendar.MONTH);

        // Clearing every store first keeps records left by other tests out of the sums.
        StepServiceImpl.getInstance().deleteAll();
        HrServiceImpl.getInstance().deleteAll();
        BpServiceImpl.getInstance().deleteAll();
        SleepServiceImpl.getInstance().deleteAll();
        TempServiceImpl.getInstance().deleteAll();
        StepServiceImpl.getInstance().saveMinuteData(today + " 08:00", 3000, 2000, 90000);
        StepServiceImpl.getInstance().saveMinuteData(today + " 09:00", 1000, 1000, 30000);
        StepServiceImpl.getInstance().saveMinuteData(earlier + " 08:00", 6000, 4500, 200000);
        HrServiceImpl.getInstance().save(today + " 08:00:00", 70);
        HrServiceImpl.getInstance().save(today + " 09:00:00", 75);
        HrServiceImpl.getInstance().save(earlier + " 08:00:00", 91);
        BpServiceImpl.getInstance().saveDay(today, Arrays.asList(new DevBloodBean(today, 120, 80), new DevBloodBean(today, 110, 70)));
        SleepServiceImpl.getInstance().saveDaySleep(today, Arrays.asList(new DayMinuteSleepEntity(1, 90), new DayMinuteSleepEntity(2, 360)));
        TempServiceImpl.getInstance().saveDay(earlier, Collections.singletonList(new DayTempEntity(earlier, 36.6f)));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DataFragment fragment = new DataFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.base_content_fl, fragment).commitNow();

        // Today's records give 3000 + 1000 = 4000 steps and 2000 + 1000 = 3000 m, shown as 3.00
        // km. Heart rate is (70 + 75) / 2 = 72.5, shown as 73, pressure averages to 115/75, and
        // sleep is 90 + 360 = 450 minutes, 7h30m. The only temperature is from the earlier day,
        // hence "--".
        assertEquals("4000", text(fragment, R.id.data_total_step_tv));
        assertEquals("3.00", text(fragment, R.id.data_total_distance_tv));
        assertEquals("km", text(fragment, R.id.history_all_distance_unit_tv));
        assertEquals("Daily average: 4000 steps", text(fragment, R.id.data_day_aver_step_tv));
        assertEquals("Target reached on 0 days", text(fragment, R.id.data_done_times_tv));
        assertEquals("73 bpm", text(fragment, R.id.data_heart_rate_tv));
        assertEquals("115/75 mmHg", text(fragment, R.id.data_bp_tv));
        assertEquals("7h30m", text(fragment, R.id.data_sleep_tv));
        assertEquals("--", text(fragment, R.id.data_temp_tv));

        fragment.requireView().findViewById(R.id.date_type_month).performClick();
        // With the earlier day in the month there are 4000 + 6000 = 10000 steps over two days,
        // 5000 a day, and heart rate is (70 + 75 + 91) / 3 ≈ 78.7, shown as 79.
        assertEquals(inMonth ? "10000" : "4000", text(fragment, R.id.data_total_step_tv));
        assertEquals(inMonth ? "Daily average: 5000 steps" : "Daily average: 4000 steps", text(fragment, R.id.data_day_aver_step_tv));
        assertEquals(inMonth ? "Target reached on 1 days" : "Target reached on 0 days", text(fragment, R.id.data_done_times_tv));
        assertEquals(inMonth ? "79 bpm" : "73 bpm", text(fragment, R.id.data_heart_rate_tv));

        fragment.requireView().findViewById(R.id.date_type_year).performClick();
        assertEquals(inYear ? "10000" : "4000", text(fragment, R.id.data_total_step_tv));
        assertEquals(inYear ? "36.6℃" : "--", text(fragment, R.id.data_temp_tv));

        fragment.requireView().findViewById(R.id.data_hr_container_ll).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next check sees only the
        // intent started by the sleep box.
        assertEquals(HistoryOfHrActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        fragment.requireView().findViewById(R.id.data_sleep_container_ll).performClick();
        assertEquals(HistoryOfSleepActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
