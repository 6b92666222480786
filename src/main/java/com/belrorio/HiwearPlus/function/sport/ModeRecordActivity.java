/*
 * Loads every sport record, keeps those whose mode matches the "sportMode" extra, and sorts them
 * newest first. It then totals them per month. The sorted list and the month totals go together to
 * ModeRecordAdapter, which draws the month headers.
 */
package com.belrorio.HiwearPlus.function.sport;

import android.widget.ListView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.function.sport.adapter.ModeRecordAdapter;
import com.belrorio.HiwearPlus.function.sport.bean.SportMonthDataBean;
import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sport records of the mode in the extra "sportMode", newest first, under month headers.
 */
public class ModeRecordActivity extends BaseActivity {
    /**
     * Indexed by the sport mode, 0 to 3. The default mode 0 shows the walk title.
     */
    private static final int[] TITLES = {R.string.sport_mode_walk, R.string.sport_mode_run, R.string.sport_mode_ride, R.string.sport_mode_indoor_run};

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mode_record;
    }

    @Override
    protected void init() {
        // With no extra, the page shows mode 0.
        int sportMode = getIntent().getIntExtra("sportMode", 0);
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(TITLES[sportMode]));
        titleBar.setLeftImage(R.mipmap.icon_back);

        List<SportDataBean> dataList = new ArrayList<>();
        for (SportDataBean bean : SportDataManagerFactory.getInstance().getSportDataManager().queryAll()) {
            if (bean.getSportMode() == sportMode) {
                dataList.add(bean);
            }
        }
        // b is compared with a, so larger start times come first and the newest record is at the
        // top.
        Collections.sort(dataList, (a, b) -> Long.compare(b.getStartTime(), a.getStartTime()));
        // Keyed by "yyyy-MM", as the adapter cuts the date.
        Map<String, SportMonthDataBean> monthMap = new HashMap<>();
        for (SportDataBean bean : dataList) {
            // The last three characters ("-dd") are cut from the date, so a ten-character
            // "yyyy-MM-dd" date becomes the seven-character month key.
            String month = bean.getDate().substring(0, bean.getDate().length() - 3);
            if (!monthMap.containsKey(month)) {
                // The first record of a month creates its totals; each later record in that month
                // adds to them.
                monthMap.put(month, new SportMonthDataBean());
            }
            // Each record raises the month's count by one and adds its distance in metres.
            monthMap.get(month).add(bean.getDistance());
        }
        ModeRecordAdapter adapter = new ModeRecordAdapter(this);
        ((ListView) findViewById(R.id.mode_record_lv)).setAdapter(adapter);
        // The adapter is attached before it gets data, and it receives the records in the same
        // newest-first order that the month keys were built from.
        adapter.updateData(dataList, monthMap);
    }
}
