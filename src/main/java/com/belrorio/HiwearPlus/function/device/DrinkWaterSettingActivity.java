package com.belrorio.HiwearPlus.function.device;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;

/**
 * The watch's drink water reminder, opened from the watch settings (DeviceSettingActivity).
 */
public class DrinkWaterSettingActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_plain;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_drink_water));
        titleBar.setLeftImage(R.mipmap.icon_back);
    }
}
