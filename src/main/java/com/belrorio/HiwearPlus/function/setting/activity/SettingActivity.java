/*
 * Shows the About page's title and the installed version name of the app's own package.
 */
package com.belrorio.HiwearPlus.function.setting.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;

/**
 * The About page: the app's name and version.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_about));
        titleBar.setLeftImage(R.mipmap.icon_back);
        // If the package info cannot be found, the version stays empty, and text_version is
        // formatted with an empty string.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) findViewById(R.id.setting_version_tv)).setText(getString(R.string.text_version, version));
    }
}
