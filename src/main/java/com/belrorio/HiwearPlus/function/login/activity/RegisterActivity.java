package com.belrorio.HiwearPlus.function.login.activity;

import android.util.Patterns;
import android.widget.EditText;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.exception.ApiException;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.ys.module.toast.ToastTool;

import java.util.Map;

/**
 * Registers a new account with an e-mail and a password, which logs it in. Started with the extra
 * "isBind" true it binds the e-mail and password to the logged-in account instead. Both return
 * RESULT_OK on success.
 */
public class RegisterActivity extends BaseActivity {
    private EditText emailEt, pwdEt, confirmPwdEt;
    private boolean isBind;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        isBind = getIntent().getBooleanExtra("isBind", false);
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(isBind ? R.string.text_bind_email : R.string.text_register));
        titleBar.setLeftImage(R.mipmap.icon_back);
        emailEt = findViewById(R.id.register_email_et);
        pwdEt = findViewById(R.id.register_pwd_et);
        confirmPwdEt = findViewById(R.id.register_confirm_pwd_et);
        findViewById(R.id.register_submit_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        String email = emailEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastTool.showNormalShort(this, R.string.input_email_text);
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_vaild_pswd_text);
            return;
        }
        if (!pwd.equals(confirmPwdEt.getText().toString().trim())) {
            ToastTool.showNormalShort(this, com.ys.module.R.string.input_pswd_disagree_text);
            return;
        }
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("password", StringUtils.md5Encode32(pwd));
        if (isBind) {
            map.put("type", "email");
            map.put("value", email);
            map.put("sign", SignUtils.getSign(map, true));
            NetWorkManager.toSubscribe(NetWorkManager.getRequest().postBindUnion(map), bindInfo -> {
                setResult(RESULT_OK);
                finish();
            }, this::showError);
        } else {
            map.put("account", email);
            map.put("sign", SignUtils.getSign(map, false));
            NetWorkManager.toSubscribe(NetWorkManager.getRequest().postRegister(map), loginBean -> {
                SpUtils.saveData("key_user_account", email);
                SpUtils.saveData("key_login_authcode", loginBean.getAuthcode());
                SpUtils.saveData("key_last_login_time", System.currentTimeMillis());
                SpUtils.saveData("key_login_expire_time", loginBean.getExpires_in());
                SpUtils.saveData("key_user_id", loginBean.getUid());
                setResult(RESULT_OK);
                finish();
            }, this::showError);
        }
    }

    private void showError(Throwable throwable) {
        ApiException e = (ApiException) throwable;
        if (ApiException.NETWORK_ERROR.equals(e.getCode())) {
            ToastTool.showNormalShort(this, R.string.net_error);
        } else {
            ToastTool.showNormalShort(this, e.getDisplayMessage());
        }
    }
}
