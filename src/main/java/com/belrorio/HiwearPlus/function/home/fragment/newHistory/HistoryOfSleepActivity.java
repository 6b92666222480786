/*
 * Shows one day's sleep totals (overall, awake, deep and light) as zero-padded hours and minutes.
 * The day is chosen the same way as in the heart-rate screen, from tvDate and dateIndex. If all
 * three stored totals are 0, the totals are rebuilt from the day's JSON list of segments.
 * Otherwise the stored totals are shown, with 65535 read as 0.
 */
package com.belrorio.HiwearPlus.function.home.fragment.newHistory;

import static com.ys.module.utils.DateUtils.YYYY_MM_DD_DATA;
import static com.ys.module.utils.DateUtils.YYYY_MM_DD_SHOW;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DayMinuteSleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DaySleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.utils.JsonUtils;
import com.belrorio.HiwearPlus.view.calendar.MyCalendarView;
import com.ys.module.log.LogUtils;
import com.ys.module.utils.DateUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryOfSleepActivity extends BaseActivity implements MyCalendarView.OnDateSelectListener {

    private TitleBar tb_title;
    private TextView tvDate, tvTotalSleepTime, tvTotalAwakeTime, tvDeepTime, tvLightTime;
    private SleepServiceImpl sleepService = SleepServiceImpl.getInstance();
    /**
     * Day offset for the next updateDate. It starts as the dayIndex extra, the arrows set it to -1
     * or 1, and a calendar pick sets it to 0.
     */
    private int dateIndex = 0;
    /**
     * False only when the shown date is today, which blocks the right arrow.
     */
    private boolean canNext = false;
    private MyCalendarView mCalendarView;
    private View mLeftDataIv, mRightDataIv, mShowDateTimeTv;

    @Override
    protected void beforeContent() {
        super.beforeContent();
        SkinType curType = SkinManager.getInstance().getCurSkinType();
        if (curType == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    @Override
    protected void init() {
        initViewIds();
        tb_title.setTitle(R.string.home_tab_sleep, ContextCompat.getColor(this, R.color.white));
        tb_title.setTitleBg(com.ys.module.R.color.trans);
        // The background uses tab_bg_color for every skin, while the theme still follows the skin.
        view.setBackgroundColor(ContextCompat.getColor(this, com.ys.module.R.color.tab_bg_color));
        dateIndex = getIntent().getIntExtra("dayIndex", 0);
        // Seeding tvDate with today gives updateDate a date to parse, so the first day shown is
        // today combined with dayIndex.
        tvDate.setText(YYYY_MM_DD_SHOW.format(new Date()));
        updateDate();
        mCalendarView.setOnDateSelectListener(this);
    }
    /**
     * The left arrow steps back on every tap, the right arrow only while canNext holds, and the
     * date text opens the calendar.
     */
    private void click(View view) {
        switch (view.getId()) {
            case R.id.left_data_iv:
                dateIndex = -1;
                updateDate();
                break;
            case R.id.right_data_iv:
                if (canNext) {
                    dateIndex = 1;
                    updateDate();
                }
                break;
            case R.id.show_date_time_tv:
                mCalendarView.showView();
                break;
            default:
                break;
        }
    }
    /**
     * Computes the day as in the heart-rate screen, with a parse failure falling back to the
     * current time. It then looks up that day's sleep record by its YYYY_MM_DD_DATA key; no record
     * shows all zeros.
     */
    private void updateDate() {
        long dataTime = 0;
        try {
            dataTime = YYYY_MM_DD_SHOW.parse(tvDate.getText().toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date;
        if (dataTime != 0) {
            date = DateUtils.getTheDayAfterDate(new Date(dataTime), dateIndex);
        } else {
            date = DateUtils.getTheDayAfterDate(new Date(), dateIndex);
        }
        String showDateTime = YYYY_MM_DD_SHOW.format(date);
        tvDate.setText(showDateTime);
        canNext = !showDateTime.equals(YYYY_MM_DD_SHOW.format(new Date()));
        DaySleepEntity daySleepEntity = sleepService.getDaySleepData(YYYY_MM_DD_DATA.format(date));
        if (daySleepEntity == null) {
            emptySleepData();
        } else {
            // This branch is taken only when all three stored totals are 0. Any nonzero total
            // sends the stored values to the labels as they are.
            if (daySleepEntity.getAwake() == 0 && daySleepEntity.getLight() == 0 && daySleepEntity.getDeep() == 0) {
                // no totals stored: sum them up from the per-segment details
                Type type = new TypeToken<List<DayMinuteSleepEntity>>() {
                }.getType();
                // The details are parsed as a list of segments via this TypeToken.
                List<DayMinuteSleepEntity> daySleeps = JsonUtils.fromJson(daySleepEntity.getJsonDetails(), type);
                // Null, empty or fewer than 6 segments count as no sleep; the labels show zeros
                // and nothing else runs.
                if (daySleeps == null || daySleeps.size() <= 0 || daySleeps.size() < 6) {
                    emptySleepData();
                    return;
                }
                List<DayMinuteSleepEntity> minuteEntities = new ArrayList<>();
                minuteEntities.addAll(daySleeps);
                DaySleepEntity daySleepEntityNew = new DaySleepEntity();
                // Mode 1 adds timeOffset to deep, mode 2 to light, and any other mode to awake.
                // Segments (1,30), (2,45), (1,20), (0,10) give deep 50, light 45 and awake 10,
                // shown as total 01H45M.
                for (int i = 0; i < minuteEntities.size(); i++) {
                    DayMinuteSleepEntity minuteSleepEntity = minuteEntities.get(i);
                    int mode = minuteSleepEntity.getMode();
                    if (mode == 1) {
                        daySleepEntityNew.setDeep(daySleepEntityNew.getDeep() + minuteSleepEntity.getTimeOffset());
                    } else if (mode == 2) {
                        daySleepEntityNew.setLight(daySleepEntityNew.getLight() + minuteSleepEntity.getTimeOffset());
                    } else {
                        daySleepEntityNew.setAwake(daySleepEntityNew.getAwake() + minuteSleepEntity.getTimeOffset());
                    }
                }
                tvTotalSleepTime.setText(getStringByHm(daySleepEntityNew.getDeep() + daySleepEntityNew.getLight() + daySleepEntityNew.getAwake()));
                tvTotalAwakeTime.setText(getStringByHm(daySleepEntityNew.getAwake()));
                tvDeepTime.setText(getStringByHm(daySleepEntityNew.getDeep()));
                tvLightTime.setText(getStringByHm(daySleepEntityNew.getLight()));
            } else {
                LogUtils.e("=======有睡眠数据===>" + JsonUtils.toJson(daySleepEntity));
                // Each stored part goes through minutesOf before the sum, so a 65535 part adds 0.
                // Deep 120, light 65535 and awake 15 give 135, shown as 02H15M.
                tvTotalSleepTime.setText(getStringByHm(minutesOf(daySleepEntity.getDeep()) + minutesOf(daySleepEntity.getLight()) + minutesOf(daySleepEntity.getAwake())));
                tvTotalAwakeTime.setText(getStringByHm(daySleepEntity.getAwake()));
                tvDeepTime.setText(getStringByHm(daySleepEntity.getDeep()));
                tvLightTime.setText(getStringByHm(daySleepEntity.getLight()));
            }

        }
    }
    /**
     * Example: 125 minutes becomes 02H05M, and 65535 becomes 00H00M. Sums of 6000 minutes or more
     * print three-digit hours.
     */
    String getStringByHm(int allMin) {
        // 65535 is treated as "no value"
        allMin = minutesOf(allMin);
        int h = allMin / 60;
        int m = allMin % 60;
        return String.format("%02dH%02dM", h, m);
    }
    /**
     * A stored total of 65535 holds no value and counts as 0, shown alone or in a sum.
     */
    private int minutesOf(int total) {
        return total == 65535 ? 0 : total;
    }
    /**
     * Sets all four labels to 00H00M, for a missing day or too few segments.
     */
    private void emptySleepData() {
        tvTotalSleepTime.setText(getStringByHm(0));
        tvTotalAwakeTime.setText(getStringByHm(0));
        tvDeepTime.setText(getStringByHm(0));
        tvLightTime.setText(getStringByHm(0));
    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_history_of_sleep;
    }



    @Override
    public void onDateSelect(String date) {
        tvDate.setText(date);
        dateIndex = 0;
        updateDate();
    }

    /**
     * tvDate and mShowDateTimeTv are the same view. The left arrow, right arrow and date text all
     * send their taps to click.
     */
    private void initViewIds() {
        tb_title = findViewById(R.id.tb_title);
        tvDate = findViewById(R.id.show_date_time_tv);
        tvTotalSleepTime = findViewById(R.id.total_sleep_time_tv);
        tvTotalAwakeTime = findViewById(R.id.total_wwakw_time_tv);
        tvDeepTime = findViewById(R.id.sleep_deep_time_tv);
        tvLightTime = findViewById(R.id.sleep_light_time_tv);
        mCalendarView = findViewById(R.id.sleep_calendar_view);

        mLeftDataIv = findViewById(R.id.left_data_iv);
        mRightDataIv = findViewById(R.id.right_data_iv);
        mShowDateTimeTv = findViewById(R.id.show_date_time_tv);
        mLeftDataIv.setOnClickListener(v -> click(v));
        mRightDataIv.setOnClickListener(v -> click(v));
        mShowDateTimeTv.setOnClickListener(v -> click(v));
    }
}
