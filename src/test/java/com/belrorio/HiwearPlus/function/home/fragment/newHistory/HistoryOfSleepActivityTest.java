/*
 * Tests the sleep history screen on one night saved for today: its totals shown as hours and
 * minutes, that a day with too few records counts as no sleep, and the shared day navigation.
 */
package com.belrorio.HiwearPlus.function.home.fragment.newHistory;

import static com.belrorio.HiwearPlus.function.home.fragment.newHistory.DayNavigation.open;
import static com.belrorio.HiwearPlus.function.home.fragment.newHistory.DayNavigation.text;
import static com.ys.module.utils.DateUtils.YYYY_MM_DD_DATA;
import static org.junit.Assert.assertEquals;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DayMinuteSleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryOfSleepActivityTest {

    @Before
    public void lastNight() {
        SleepServiceImpl sleep = SleepServiceImpl.getInstance();
        sleep.deleteAll();
        // By the assertions, type 0 sums to 30 min awake, type 1 to 50 + 40 = 90 deep and type 2
        // to 120 + 80 = 200 light; the total 30 + 90 + 200 = 320 min shows as 05H20M, and the type
        // 3 record adds nothing.
        sleep.saveDaySleep(YYYY_MM_DD_DATA.format(new Date()), Arrays.asList(new DayMinuteSleepEntity(2, 120),
                new DayMinuteSleepEntity(1, 50), new DayMinuteSleepEntity(0, 30), new DayMinuteSleepEntity(2, 80),
                new DayMinuteSleepEntity(1, 40), new DayMinuteSleepEntity(3, 0)));
    }

    @Test
    public void dayShowsTotalAwakeDeepAndLightAsHoursAndMinutes() {
        HistoryOfSleepActivity activity = open(HistoryOfSleepActivity.class, 0);
        assertEquals(Arrays.asList("05H20M", "00H30M", "01H30M", "03H20M"), Arrays.asList(text(activity, R.id.total_sleep_time_tv),
                text(activity, R.id.total_wwakw_time_tv), text(activity, R.id.sleep_deep_time_tv), text(activity, R.id.sleep_light_time_tv)));
    }

    @Test
    public void fewerThanSixRecordsCountAsNoSleep() {
        // Only two records are saved for today; with fewer than six the total shows 00H00M instead
        // of their 210 minutes.
        SleepServiceImpl.getInstance().saveDaySleep(YYYY_MM_DD_DATA.format(new Date()), Arrays.asList(
                new DayMinuteSleepEntity(2, 120), new DayMinuteSleepEntity(1, 90)));
        HistoryOfSleepActivity activity = open(HistoryOfSleepActivity.class, 0);
        assertEquals("00H00M", text(activity, R.id.total_sleep_time_tv));
    }

    @Test
    public void dayNavigation() {
        // Earlier days have no records, so the value there is 00H00M.
        DayNavigation.check(HistoryOfSleepActivity.class, R.id.sleep_calendar_view, R.id.total_sleep_time_tv, "05H20M", "00H00M");
    }
}
