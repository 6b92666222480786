/*
 * Checks the step, heart rate and sleep stores against hand-worked totals. Each test saves records
 * for a day and the following day, reads the first day's figures, and checks that the second day's
 * records stay out. Each then empties its store with deleteAll.
 */
package com.belrorio.HiwearPlus.databaseMoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.hr.MaxAvgMinBean;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DayMinuteSleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DaySleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.DayStepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthStoreTest {

    /**
     * Compares max, average and min in one call, in that order.
     */
    private static void assertFigures(int max, int avg, int min, MaxAvgMinBean figures) {
        assertEquals(max, figures.getMax());
        assertEquals(avg, figures.getAvg());
        assertEquals(min, figures.getMin());
    }

    @Test
    public void stepsOfADayAreTotalledFromItsMinuteRecords() {
        StepServiceImpl steps = StepServiceImpl.getInstance();
        steps.saveMinuteData("2026-12-15 08:00", 100, 70, 4000);
        steps.saveMinuteData("2026-12-15 08:01", 120, 85, 5000);
        // A second save for the same minute replaces the first, so the totals below are 100+150 =
        // 250 steps, 70+100 = 170 distance and 4000+6000 = 10000 calorie.
        steps.saveMinuteData("2026-12-15 08:01", 150, 100, 6000);
        steps.saveMinuteData("2026-12-16 00:00", 999, 1, 1);

        DayStepEntity day = steps.totalDataByMinuteData("2026-12-15");
        assertEquals("250", day.getSteps());
        assertEquals("170", day.getDistance());
        assertEquals("10000", day.getCalorie());
        // The day's aim reads "5000" even though no save set it.
        assertEquals("5000", day.getAim());
        // A day with no records totals "0" rather than giving null.
        assertEquals("0", steps.totalDataByMinuteData("2026-12-14").getSteps());
        assertEquals(2, steps.listAllData().size());

        steps.deleteAll();
        assertTrue(steps.listAllData().isEmpty());
    }

    @Test
    public void aDaysHeartRateFiguresComeFromItsReadingsAndADeletedReadingIsGone() {
        HrServiceImpl hr = HrServiceImpl.getInstance();
        hr.save("2026-12-15 08:00:00", 60);
        hr.save("2026-12-15 12:00:00", 91);
        hr.save("2026-12-15 20:00:00", 75);
        hr.save("2026-12-16 08:00:00", 150);

        // The average of 60, 91 and 75 is 226/3, reported as 75.
        assertFigures(91, 75, 60, hr.getMaxAvgMin("2026-12-15"));
        List<DayHrEntity> day = hr.listHrListByDesc("2026-12-15");
        // Readings come newest first, so the 91 reading sits at index 1.
        assertEquals("2026-12-15 20:00:00", day.get(0).getTime());
        assertEquals(91, day.get(1).getCount());

        hr.delete(day.get(1).getDataId());
        assertEquals(2, hr.listHrListByDesc("2026-12-15").size());
        // After removing 91, the average of 60 and 75 is 67.5, reported as 68, so the average is
        // rounded, not cut.
        assertFigures(75, 68, 60, hr.getMaxAvgMin("2026-12-15"));
        assertFigures(0, 0, 0, hr.getMaxAvgMin("2026-12-14"));

        hr.deleteAll();
        assertTrue(hr.listAllData().isEmpty());
    }

    @Test
    public void aNightsSleepTotalsComeFromItsRecords() {
        SleepServiceImpl sleep = SleepServiceImpl.getInstance();
        // Every state counts towards the sleep time, giving 30+90+10+170+60 = 360 minutes, and the
        // JSON details keep all five records.
        sleep.saveDaySleep("2026-12-15", Arrays.asList(new DayMinuteSleepEntity(2, 30), new DayMinuteSleepEntity(1, 90),
                new DayMinuteSleepEntity(3, 10), new DayMinuteSleepEntity(2, 170), new DayMinuteSleepEntity(1, 60)));
        sleep.saveDaySleep("2026-12-16", Arrays.asList(new DayMinuteSleepEntity(1, 5)));

        DaySleepEntity night = sleep.getDaySleepData("2026-12-15");
        assertEquals(360, night.getSleepTime());
        assertEquals(5, JsonUtils.<List<?>>fromJson(night.getJsonDetails(), List.class).size());
        // A night never saved gives null, whereas a day without steps gives zeros.
        assertNull(sleep.getDaySleepData("2026-12-14"));

        sleep.deleteAll();
        assertTrue(sleep.listAllData().isEmpty());
    }
}
