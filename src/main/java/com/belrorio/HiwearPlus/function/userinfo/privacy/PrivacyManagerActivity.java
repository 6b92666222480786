/*
 * Entry screen for privacy data: it styles the title bar for the current skin and opens the export
 * screen or the delete screen when the matching row is tapped.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;

public class PrivacyManagerActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;

    @Override
    protected void init() {
        // Light skin: dark status-bar icons over a layout drawn under the bar, only on API 23 and
        // later; other skins and older versions keep the default bar.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // Views must be bound before the title bar is styled, because titleBar stays null until
        // bindView runs.
        bindView();
        titleBar.setTitle(
                getString(R.string.privacy_data_manager),
                ContextCompat.getColor(this, SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ?
                        R.color.color_title_text_light : R.color.color_title_text));
        titleBar.setLeftImage(
                SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ?
                        R.mipmap.icon_left_arrow_grey : R.mipmap.icon_back);
        titleBar.setTitleBg(
                SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ?
                        com.brirolor.skin.R.color.color_bg_page : com.brirolor.skin.R.color.color_bg_page_dark);
    }

    /**
     * Both rows share this activity as their click listener, and onClick tells them apart by view
     * id.
     */
    protected void bindView() {
        titleBar = findViewById(R.id.tb_title);
        findViewById(R.id.rl_export_privacy_data).setOnClickListener(this);
        findViewById(R.id.rl_delete_privacy_data).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through and is ignored.
        switch (view.getId()) {
            case R.id.rl_export_privacy_data:
                showActivity(PrivacyExportDataActivity.class);
                break;
            case R.id.rl_delete_privacy_data:
                showActivity(PrivacyDeleteDataActivity.class);
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_privacy_manager;
    }
}
