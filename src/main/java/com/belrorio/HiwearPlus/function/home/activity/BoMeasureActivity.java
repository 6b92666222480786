/*
 * Reads the last blood-oxygen record stored as JSON under key_blood_oxygen_today and shows its
 * percentage and date string on the shared value layout; with nothing stored, the two text views
 * keep the layout's own text.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.databaseMoudle.bo.DayBoEntity;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

/**
 * The blood-oxygen screen of its home card: the watch's last reading and when it was taken.
 */
public class BoMeasureActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_value;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.ox_text));
        titleBar.setLeftImage(R.mipmap.icon_back);
        DayBoEntity last = SpUtils.getShareData("key_blood_oxygen_today", DayBoEntity.class);
        // A reading of 98 shows as 98%.
        if (last != null) {
            ((TextView) findViewById(R.id.value_tv)).setText(last.getBo() + "%");
            ((TextView) findViewById(R.id.value_date_tv)).setText(last.getDateStr());
        }
    }
}
