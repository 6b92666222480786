/*
 * Works out the first day of the chosen period, then scans every record of the step, heart-rate,
 * blood-pressure, sleep and temperature stores. Only records whose day falls between that day and
 * today are kept. Steps and distance are summed; the other figures are averaged over the records
 * found, and show -- when there are none. The period listener is set before init checks the week
 * button, so that check calls setShow whenever it changes the selection.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.fragment.BaseFragment;
import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.databaseMoudle.bp.BpServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DaySleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.DayStepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.temp.DayTempEntity;
import com.belrorio.HiwearPlus.databaseMoudle.temp.TempServiceImpl;
import com.belrorio.HiwearPlus.databinding.FragmentHistoryAllBinding;
import com.belrorio.HiwearPlus.function.home.fragment.newHistory.HistoryOfHrActivity;
import com.belrorio.HiwearPlus.function.home.fragment.newHistory.HistoryOfSleepActivity;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The data tab: the figures of this week (from Monday), this month or this year, up to today, from
 * the health stores; the heart-rate and sleep boxes open their day screens.
 */
public class DataFragment extends BaseFragment {
    private FragmentHistoryAllBinding binding;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_history_all;
    }

    @Override
    protected void init() {
        binding = FragmentHistoryAllBinding.bind(mView);
        binding.group.setOnCheckedChangeListener((group, checkedId) -> setShow());
        binding.dataHrContainerLl.setOnClickListener(v -> showActivity(HistoryOfHrActivity.class));
        binding.dataSleepContainerLl.setOnClickListener(v -> showActivity(HistoryOfSleepActivity.class));
        binding.dateTypeWeek.setChecked(true);
    }

    /** Fills the figures of the period picked; MainActivity calls it when the tab is shown. */
    public void setShow() {
        // Before init has bound the views, there is nothing to fill.
        if (binding == null) {
            return;
        }
        Calendar day = Calendar.getInstance();
        if (binding.dateTypeYear.isChecked()) {
            day.set(Calendar.DAY_OF_YEAR, 1);
        } else if (binding.dateTypeMonth.isChecked()) {
            day.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            // Steps back to Monday: DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so Monday goes
            // back (2+5)%7 = 0 days, Wednesday (4+5)%7 = 2 and Sunday (1+5)%7 = 6.
            day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String first = format.format(day.getTime());
        // Both bounds are yyyy-MM-dd strings with Locale.US digits, so in() can compare them as
        // text.
        String today = format.format(Calendar.getInstance().getTime());
        binding.dataActiveDateTv.setText(first + " ~ " + today);

        // Steps: the daily average counts the days that have records.
        int steps = 0, recordDays = 0, doneDays = 0;
        float metres = 0;
        for (DayStepEntity entity : StepServiceImpl.getInstance().listAllData()) {
            if (in(entity.getDate(), first, today)) {
                // Steps, distance and aim are stored as numeric strings and parsed here; a day
                // counts as done when its steps reach that day's own aim.
                int daySteps = Integer.parseInt(entity.getSteps());
                steps += daySteps;
                metres += Float.parseFloat(entity.getDistance());
                recordDays++;
                if (daySteps >= Integer.parseInt(entity.getAim())) {
                    doneDays++;
                }
            }
        }
        boolean isMetric = (int) SpUtils.getData("key_device_unit", 1) == 1;
        binding.dataTotalStepTv.setText(String.valueOf(steps));
        // Distance is kept in metres: 8000 gives 8.00 km, or 8 × 0.621 = 4.968 miles, which the
        // 0.00 pattern shows as 4.97.
        binding.dataTotalDistanceTv.setText(Utils.getDecimalFormat("0.00").format(isMetric ? metres / 1000 : metres / 1000 * 0.621));
        binding.historyAllDistanceUnitTv.setText(isMetric ? R.string.step_distance_unit_kilometre : R.string.step_distance_unit_mile);
        // Uses integer division: 10000 steps over 3 recorded days gives 3333, and days without a
        // record do not lower the average.
        binding.dataDayAverStepTv.setText(getString(R.string.data_day_aver_step, recordDays == 0 ? 0 : steps / recordDays));
        binding.dataDoneTimesTv.setText(getString(R.string.data_done_times, doneDays));

        int hrSum = 0, hrCount = 0;
        for (DayHrEntity hr : HrServiceImpl.getInstance().listAllData()) {
            if (in(hr.getDateStr(), first, today)) {
                hrSum += hr.getCount();
                hrCount++;
            }
        }
        // The average is rounded to the nearest whole number: readings 70 and 71 give 70.5, shown
        // as 71.
        binding.dataHeartRateTv.setText(hrCount == 0 ? "--" : Math.round((float) hrSum / hrCount) + " " + getString(R.string.unit_hr));

        int high = 0, low = 0, bpCount = 0;
        for (DevBloodBean bp : BpServiceImpl.getInstance().listAllData()) {
            if (in(bp.getDateStr(), first, today)) {
                high += bp.getBpH();
                low += bp.getBpL();
                bpCount++;
            }
        }
        // Systolic and diastolic values are averaged separately over the same readings.
        binding.dataBpTv.setText(bpCount == 0 ? "--" : Math.round((float) high / bpCount) + "/" + Math.round((float) low / bpCount)
                + " " + getString(R.string.unit_mmhg));

        int sleepMinutes = 0, nights = 0;
        for (DaySleepEntity sleep : SleepServiceImpl.getInstance().listAllData()) {
            if (in(sleep.getDateStr(), first, today)) {
                sleepMinutes += sleep.getSleepTime();
                nights++;
            }
        }
        int perNight = nights == 0 ? 0 : sleepMinutes / nights;
        // Minutes per night are floored, then split into hours and minutes: 450 minutes shows as 7
        // hours 30.
        binding.dataSleepTv.setText(nights == 0 ? "--" : getString(R.string.data_sleep_value, perNight / 60, perNight % 60));

        float tempSum = 0;
        int tempCount = 0;
        for (DayTempEntity temp : TempServiceImpl.getInstance().listAllData()) {
            if (in(temp.getDateStr(), first, today)) {
                tempSum += temp.getCount();
                tempCount++;
            }
        }
        // The average of the temperature readings in range, formatted with the 0.0 pattern.
        binding.dataTempTv.setText(tempCount == 0 ? "--" : Utils.getDecimalFormat("0.0").format(tempSum / tempCount) + "℃");
    }

    /** Whether the record's day ("yyyy-MM-dd", maybe with a time after it) lies in first..last. */
    private static boolean in(String date, String first, String last) {
        // Takes the first ten characters, so a record date must start with a full yyyy-MM-dd;
        // zero-padded dates in that form sort as text in calendar order, which lets plain string
        // comparison test the range with both ends included.
        String day = date.substring(0, 10);
        return day.compareTo(first) >= 0 && day.compareTo(last) <= 0;
    }
}
