package com.belrorio.HiwearPlus.function.qrcode.activity;

import static com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils.*;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.ys.module.toast.ToastTool;

/**
 * The payment or social codes of the watch, after the extra "value" ("payment" or "social"): one
 * choice for each type of code that the watch takes, and the link behind the chosen type's code,
 * kept under "key_qrcode_" + value + "_" + type and sent to the watch by the title bar's confirm.
 */
public class DeviceQrCodeActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_qr_code;
    }

    @Override
    protected void init() {
        String kind = getIntent().getStringExtra("value");
        boolean social = "social".equals(kind);
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(social ? R.string.social_code : R.string.wallet_text));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setRightImage(R.mipmap.icon_my_dial_confirm);
        EditText linkEt = findViewById(R.id.qr_code_link_et);
        RadioGroup typesRg = findViewById(R.id.qr_code_type_rg);
        // In the order of the bits of the watch's answer, which names each type by its bit.
        boolean[] takes = social ? new boolean[]{isSupportSocWechat, isSupportSocQQ, isSupportSocFacebook, isSupportSocTwitter,
                isSupportSocOther, isSupportSocWhatApp, isSupportSocSkype, isSupportSocInstag, isSupportSocLine}
                : new boolean[]{isSupportPayZFB, isSupportPayPaypal, isSupportPayWechat, isSupportPayQQ, isSupportPayOther};
        String[] names = getResources().getStringArray(social ? R.array.social_code_types : R.array.payment_code_types);
        typesRg.setOnCheckedChangeListener((group, id) ->
                linkEt.setText((String) SpUtils.getData("key_qrcode_" + kind + "_" + group.findViewById(id).getTag(), "")));
        for (int type = 0; type < takes.length; type++) {
            if (takes[type]) {
                RadioButton typeRb = new RadioButton(this);
                typeRb.setId(View.generateViewId());
                typeRb.setTag(type);
                typeRb.setText(names[type]);
                typesRg.addView(typeRb);
                if (typesRg.getCheckedRadioButtonId() == View.NO_ID) {
                    typesRg.check(typeRb.getId());
                }
            }
        }
        titleBar.setRightCallback(v -> {
            int checked = typesRg.getCheckedRadioButtonId();
            if (checked == View.NO_ID || !isConnect()) {
                return;
            }
            int type = (int) typesRg.findViewById(checked).getTag();
            String link = linkEt.getText().toString().trim();
            SpUtils.saveData("key_qrcode_" + kind + "_" + type, link);
            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.setQrCode(social, type, link));
            ToastTool.showNormalShort(this, R.string.setting_success_text);
        });
    }
}
