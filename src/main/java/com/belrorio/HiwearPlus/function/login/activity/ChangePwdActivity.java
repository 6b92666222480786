/*
 * Changes the account password. Each of the three fields has a checkbox that shows or masks its
 * text. On submit, valid() trims and checks the inputs and stores them in fields. The change
 * request then sends MD5 hashes of the old, new and confirm passwords in a signed query map. On
 * success, login() signs in again with the stored account and the new hash, and saves the returned
 * auth code, login time, expiry and user id. One loading dialog covers both requests and is
 * dismissed on every path, and the screen closes once the change has succeeded.
 */
package com.belrorio.HiwearPlus.function.login.activity;

import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.exception.ApiException;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ys.module.toast.ToastTool;

import java.util.Map;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseActivity {
    private EditText oldPwdEt, newPwdEt, confirmPwdEt;
    private CheckBox oldPwdVisibleCb, newPwdVisibleCb, pwdConfirmVisibleCb;
    private LinearLayout titleLl;
    private TitleBar tb_title;
    /**
     * Filled by valid() and read later by confirm and login; login uses newPwd only after the
     * change request has returned.
     */
    private String oldPwd, newPwd, confirmPwd;
    private View mChangePwdSubmitBtn;
    private QMUITipDialog mTipDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void init() {
        //布局延伸到状态栏下，状态栏使用深色图标
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViewIds();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg));
        tb_title.setTitle(com.ys.module.R.string.change_pwd_text, Color.WHITE);
        tb_title.setLeftImage(R.mipmap.icon_back);
        tb_title.setTitleBg(com.ys.module.R.color.trans);
        // Checked shows plain text and unchecked masks it; both the input type and the
        // transformation are switched, then the cursor is put back at the end of the text.
        oldPwdVisibleCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // TYPE_TEXT_VARIATION_NORMAL is 0, so this OR gives just the visible-password
                // variation.
                oldPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                oldPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                oldPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            oldPwdEt.setSelection(oldPwdEt.getText().toString().length());
        });
        // Same show/mask toggle as above, applied to the new-password field.
        newPwdVisibleCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwdEt.setSelection(newPwdEt.getText().toString().length());
        });
        // Same show/mask toggle as above, applied to the confirm field.
        pwdConfirmVisibleCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                confirmPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            confirmPwdEt.setSelection(confirmPwdEt.getText().toString().length());
        });
        // Built once and reused for both requests; not cancelable, so the user can't dismiss it
        // while a request is running.
        mTipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        mTipDialog.setCancelable(false);
    }


    private void confirm(View v) {
        if (valid()) {
            // Shown before the request; it is dismissed in the error callback here or in either
            // callback of login.
            mTipDialog.show();
            Map<String, String> map = Constans.getPubQueryMap();
            // The server receives only MD5 hashes of the three passwords, never the trimmed text.
            map.put("checkpass", StringUtils.md5Encode32(confirmPwd));
            map.put("password", StringUtils.md5Encode32(newPwd));
            map.put("oldpass", StringUtils.md5Encode32(oldPwd));
            // The sign is computed from the map after the three passwords are in it; login passes
            // false where this call passes true.
            map.put("sign", SignUtils.getSign(map, true));
            // Success chains straight into login(). Failure casts the throwable to ApiException,
            // then shows net_error for a network code or the exception's display message
            // otherwise.
            NetWorkManager.toSubscribe(NetWorkManager.getRequest().postChangePwd(map), o -> login(), throwable -> {
                mTipDialog.dismiss();
                ApiException e = (ApiException) throwable;
                if (e.getCode().equals(ApiException.NETWORK_ERROR)) {
                    ToastTool.showNormalLong(this, R.string.net_error);
                } else {
                    ToastTool.showNormalLong(this, e.getDisplayMessage());
                }
            });

        }
    }

    private void login() {
        // The account comes from preferences, or is empty when nothing was saved.
        String account = (String) SpUtils.getData("key_user_account", "");
        Map<String, String> loginMap = Constans.getPubQueryMap();
        loginMap.put("account", account);
        loginMap.put("password", StringUtils.md5Encode32(newPwd));
        loginMap.put("sign", SignUtils.getSign(loginMap, false));
        // Saves the new auth code, the current time in milliseconds as the last login time, the
        // expiry and the user id before closing.
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postLogin(loginMap), loginBean -> {
            mTipDialog.dismiss();
            ToastTool.showNormalLong(this, R.string.reset_pwd_success);
            SpUtils.saveData("key_login_authcode", loginBean.getAuthcode());
            SpUtils.saveData("key_last_login_time", System.currentTimeMillis());
            SpUtils.saveData("key_login_expire_time", loginBean.getExpires_in());
            SpUtils.saveData("key_user_id", loginBean.getUid());
            finish();
        }, throwable -> {
            mTipDialog.dismiss();
            ToastTool.showNormalLong(this, R.string.reset_pwd_success);
            finish();
        });
    }

    /**
     * Checks run in this order, and the first one to fail shows its toast and returns false: old
     * present, old length 6–16, new present, confirm present, new length 6–16, new equals confirm,
     * old differs from new. For example, old "abc123" and new "abc123" pass every check up to the
     * last and are rejected with change_pwd_same. Confirm has no length check of its own, because
     * it must equal new.
     */
    private boolean valid() {
        oldPwd = oldPwdEt.getText().toString().trim();
        newPwd = newPwdEt.getText().toString().trim();
        confirmPwd = confirmPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_old_pswd_text);
            return false;
        }
        // Length is measured after trimming, so " 12345 " counts as 5 characters and is rejected.
        if (oldPwd.length() < 6 || oldPwd.length() > 16) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_vaild_pswd_text);
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_new_pswd_text);
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_config_pswd_text);
            return false;
        }
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_vaild_new_pswd_text);
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_pswd_disagree_text);
            return false;
        }
        // The comparison uses the trimmed plain text before any hashing.
        if (oldPwd.equals(newPwd)) {
            ToastTool.showNormalShort(this, R.string.change_pwd_same);
            return false;
        }
        return true;
    }

    private void initViewIds() {
        titleLl = findViewById(R.id.change_pwd_title);
        tb_title = findViewById(R.id.tb_title);
        oldPwdEt = findViewById(R.id.change_pwd_old_pwd_et);
        newPwdEt = findViewById(R.id.change_pwd_new_pwd_et);
        confirmPwdEt = findViewById(R.id.change_pwd_confirm_pwd_et);
        oldPwdVisibleCb = findViewById(R.id.change_pwd_old_visible_cb);
        newPwdVisibleCb = findViewById(R.id.change_pwd_new_visible_cb);
        pwdConfirmVisibleCb = findViewById(R.id.change_pwd_confirm_visible_cb);
        mChangePwdSubmitBtn = findViewById(R.id.change_pwd_submit_btn);
        mChangePwdSubmitBtn.setOnClickListener(v -> confirm(v));
    }
}
