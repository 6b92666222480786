/*
 * A single switch for the sport sessions' keep-screen-on option, stored in SportConfigure.
 */
package com.belrorio.HiwearPlus.function.sport;

import android.widget.CompoundButton;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.brirolor.sportmodule.SportConfigure;

/**
 * Settings of the sport sessions: whether the screen stays on during a session.
 */
public class SportSettingActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_sport_setting;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_sport_setting));
        titleBar.setLeftImage(R.mipmap.icon_back);
        CompoundButton screenOnSw = findViewById(R.id.sport_setting_screen_on_sw);
        // The switch starts from the stored value, so the page reflects the current setting.
        screenOnSw.setChecked(SportConfigure.getInstance().isKeepScreenOn());
        // Each change is written at once; there is no separate save step.
        screenOnSw.setOnCheckedChangeListener((button, checked) -> SportConfigure.getInstance().setKeepScreenOn(checked));
    }
}
