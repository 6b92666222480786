/*
 * Login and security menu that opens either the password-change screen or the account binding
 * screen. Both the theme and the status bar follow the current skin from SkinManager:
 * beforeContent picks the light or dark app theme, and init requests dark status bar icons only
 * for the light skin.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.function.login.activity.ChangePwdActivity;

/**
 * 登录与安全界面
 */
public class LoginSafeActivity extends BaseActivity {

    /**
     * Routes taps by view id and ignores any other id; only the two rows registered in initViewIds
     * use this listener.
     */
    private void onClick(View view) {
        if (view.getId() == R.id.login_safe_change_pwd_rl) {
            showActivity(ChangePwdActivity.class);
        } else if (view.getId() == R.id.login_safe_bind_rl) {
            showActivity(AccountBindActivity.class);
        }
    }

    private LinearLayout titleLl;
    private TitleBar titleBar;

    @Override
    protected void beforeContent() {
        super.beforeContent();
        // Any skin type other than SKIN_LIST_LIGHT falls through to the dark theme.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_safe;
    }

    @Override
    protected void init() {
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            //浅色皮肤下状态栏文字设为深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only on API 23 and above; older devices keep their default status bar.
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
            }
        }

        initViewIds();
        titleBar.setTitle(R.string.account_login_safe, ContextCompat.getColor(this, R.color.color_title_text));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
    }

    @Override
    public int initColor() {
        // Hands R.color.white to the base class through this override.
        return R.color.white;
    }

    private View mLoginSafeChangePwdRl, mLoginSafeBindRl;

    private void initViewIds() {
        titleLl = findViewById(R.id.login_safe_title);
        titleBar = findViewById(R.id.tb_title);
        mLoginSafeChangePwdRl = findViewById(R.id.login_safe_change_pwd_rl);
        mLoginSafeBindRl = findViewById(R.id.login_safe_bind_rl);

        mLoginSafeChangePwdRl.setOnClickListener(this::onClick);
        mLoginSafeBindRl.setOnClickListener(this::onClick);
    }
}
