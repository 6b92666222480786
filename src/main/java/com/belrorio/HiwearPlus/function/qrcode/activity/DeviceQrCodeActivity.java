package com.belrorio.HiwearPlus.function.qrcode.activity;

import android.widget.EditText;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.ys.module.toast.ToastTool;

/**
 * The payment or social code of the watch, after the extra "value" ("payment" or "social"): the
 * link behind the code, kept under "key_qrcode_" + value and saved by the title bar's confirm.
 */
public class DeviceQrCodeActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_qr_code;
    }

    @Override
    protected void init() {
        String type = getIntent().getStringExtra("value");
        String key = "key_qrcode_" + type;
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString("social".equals(type) ? R.string.social_code : R.string.wallet_text));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setRightImage(R.mipmap.icon_my_dial_confirm);
        EditText linkEt = findViewById(R.id.qr_code_link_et);
        linkEt.setText((String) SpUtils.getData(key, ""));
        titleBar.setRightCallback(v -> {
            SpUtils.saveData(key, linkEt.getText().toString().trim());
            ToastTool.showNormalShort(this, R.string.setting_success_text);
        });
    }
}
