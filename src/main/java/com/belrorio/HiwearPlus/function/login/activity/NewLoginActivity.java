/*
 * Prefills the saved account, checks that both fields are filled and the privacy box is ticked,
 * then sends the account with an MD5 of the password and a signature to the login request. On
 * success it stores the account, auth code, login time, expiry and user id, opens MainActivity and
 * calls finishOther. On failure it shows a network or server message.
 */
package com.belrorio.HiwearPlus.function.login.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.databinding.ActivityLoginBinding;
import com.belrorio.HiwearPlus.function.home.activity.MainActivity;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.exception.ApiException;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;

import java.util.Map;

/**
 * Login with account and password (extra showBackBtn: whether the title bar's back button shows);
 * the privacy box must be ticked. A good login keeps the token as ChangePwdActivity does and opens
 * the main screen.
 */
public class NewLoginActivity extends BaseActivity {
    private ActivityLoginBinding binding;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        binding = ActivityLoginBinding.bind(findViewById(R.id.login_container_rl));
        // The extra, true by default, shows or hides the whole title bar.
        findViewById(R.id.tb_title).setVisibility(getIntent().getBooleanExtra("showBackBtn", true) ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.loginAccountEt.setText((String) SpUtils.getData("key_user_account", ""));
        binding.loginAccountDeleteImg.setOnClickListener(v -> binding.loginAccountEt.setText(""));
        // The text class bit is kept in both cases; only the variation switches between masked and
        // visible password.
        binding.loginPwdVisibleCb.setOnCheckedChangeListener((button, checked) -> binding.loginPwdEt.setInputType(
                InputType.TYPE_CLASS_TEXT | (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD)));
        binding.loginThirdEmailImg.setOnClickListener(v -> showActivity(RegisterActivity.class));
        binding.loginBtn.setOnClickListener(v -> login());
    }

    private void login() {
        String account = binding.loginAccountEt.getText().toString().trim();
        String pwd = binding.loginPwdEt.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastTool.showNormalShort(this, R.string.login_account_hint);
            return;
        }
        if (!binding.privacyUserCb.isChecked()) {
            ToastTool.showNormalShort(this, R.string.login_privacy_tip);
            return;
        }
        // The sign is computed after account and password are added and before sign itself is put,
        // so it covers every other parameter.
        Map<String, String> loginMap = Constans.getPubQueryMap();
        loginMap.put("account", account);
        loginMap.put("password", StringUtils.md5Encode32(pwd));
        loginMap.put("sign", SignUtils.getSign(loginMap, false));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postLogin(loginMap), loginBean -> {
            // The account is saved only after a good login, and it prefills the field next time.
            SpUtils.saveData("key_user_account", account);
            SpUtils.saveData("key_login_authcode", loginBean.getAuthcode());
            SpUtils.saveData("key_last_login_time", System.currentTimeMillis());
            SpUtils.saveData("key_login_expire_time", loginBean.getExpires_in());
            SpUtils.saveData("key_user_id", loginBean.getUid());
            startActivity(new Intent(this, MainActivity.class));
            ActivityCollectorUtils.finishOther(MainActivity.class);
        }, throwable -> {
            // The error handler expects an ApiException; its code chooses between the generic
            // network text and the server's display message.
            ApiException e = (ApiException) throwable;
            ToastTool.showNormalShort(this, ApiException.NETWORK_ERROR.equals(e.getCode()) ? getString(R.string.net_error) : e.getDisplayMessage());
        });
    }
}
