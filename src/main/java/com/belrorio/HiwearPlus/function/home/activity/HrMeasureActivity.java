/*
 * Reads the last heart-rate record stored as JSON under key_last_heart_rate and shows its count
 * and time string on the shared value layout; with nothing stored, the two text views keep the
 * layout's own text.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

/**
 * The heart-rate screen of its home card: the watch's last reading and when it was taken.
 */
public class HrMeasureActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_value;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.home_tab_hr));
        titleBar.setLeftImage(R.mipmap.icon_back);
        DayHrEntity last = SpUtils.getShareData("key_last_heart_rate", DayHrEntity.class);
        // The record's getTime() string serves as the date line; a count of 72 shows as 72
        // followed by the unit_hr string.
        if (last != null) {
            ((TextView) findViewById(R.id.value_tv)).setText(last.getCount() + " " + getString(R.string.unit_hr));
            ((TextView) findViewById(R.id.value_date_tv)).setText(last.getTime());
        }
    }
}
