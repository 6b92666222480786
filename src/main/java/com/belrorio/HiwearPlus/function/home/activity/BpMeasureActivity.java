/*
 * Reads the last blood-pressure record stored as JSON under key_last_blood_pressure and shows it
 * with its date string on the shared value layout; with nothing stored, the two text views keep
 * the layout's own text.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

/**
 * The blood-pressure screen of its home card: the watch's last reading and when it was taken.
 */
public class BpMeasureActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_value;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.home_tab_blood));
        titleBar.setLeftImage(R.mipmap.icon_back);
        DevBloodBean last = SpUtils.getShareData("key_last_blood_pressure", DevBloodBean.class);
        // Systolic comes first: a reading of 120 over 80 shows as 120/80 followed by the mmHg unit
        // string.
        if (last != null) {
            ((TextView) findViewById(R.id.value_tv)).setText(last.getBpH() + "/" + last.getBpL() + " " + getString(R.string.unit_mmhg));
            ((TextView) findViewById(R.id.value_date_tv)).setText(last.getDateStr());
        }
    }
}
