/*
 * Shows the stored unit as a checked radio button. When the user taps one, the screen either
 * writes the unit to the watch or stores it directly. The chosen value waits in a field until the
 * watch's setting acknowledgement arrives through the BleInfoCallback registered in init and
 * removed in onDestroy. A failed acknowledgement resets the radio buttons to the stored unit.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import android.widget.RadioGroup;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.event.UnitChangeEvent;
import com.belrorio.HiwearPlus.observerModule.UnitChangeHelper;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.ys.module.toast.ToastTool;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Metric or imperial, kept under "key_device_unit" (1 metric, 2 imperial). With the watch linked
 * the unit is written to it first and kept once the watch acks it; otherwise it is kept at once
 * and the next sync writes it. The listeners of UnitChangeHelper and UnitChangeEvent are told.
 */
public class SetUnitActivity extends BaseActivity implements BleInfoCallback {

    private RadioGroup unitRg;
    /**
     * The unit last tapped; keep() stores it, after the watch acknowledges when one is linked.
     */
    private boolean metric;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_unit;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.setting_switch_unit));
        titleBar.setLeftImage(R.mipmap.icon_back);
        unitRg = findViewById(R.id.set_unit_rg);
        showSaved();
        findViewById(R.id.set_unit_metric_rb).setOnClickListener(v -> choose(true));
        findViewById(R.id.set_unit_imperial_rb).setOnClickListener(v -> choose(false));
        BleDataUtils.addCallBack(this);
    }

    private void showSaved() {
        // With nothing stored, the default 1 selects metric.
        unitRg.check((int) SpUtils.getData("key_device_unit", 1) == 1 ? R.id.set_unit_metric_rb : R.id.set_unit_imperial_rb);
    }

    private void choose(boolean metric) {
        this.metric = metric;
        // When isConnectForNull() is true, the write goes to the watch and keep() waits for
        // callSettingSuccess; otherwise keep() runs at once.
        if (isConnectForNull()) {
            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingUnit(metric));
        } else {
            keep();
        }
    }

    private void keep() {
        // Stores 1 for metric and 2 for imperial before the listeners are told, so the stored
        // value is already new when they are notified.
        SpUtils.saveData("key_device_unit", metric ? 1 : 2);
        UnitChangeHelper.getInstance().notifyUnitChange();
        EventBus.getDefault().post(new UnitChangeEvent(metric));
        ToastTool.showNormalShort(this, R.string.setting_success_text);
    }

    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
        // Acknowledgements for other settings arrive through the same callback and are ignored
        // here.
        if (success != SettingSuccess.SUCCESS_KEY_SETTING_SET_UNIT) {
            return;
        }
        // The store, the radio reset and the toasts all run on the main thread.
        runOnUiThread(() -> {
            if (isSuccess) {
                keep();
            } else {
                showSaved();
                ToastTool.showNormalShort(this, R.string.setting_fail_text);
            }
        });
    }

    @Override
    public void callSettingUpdate() {
    }

    @Override
    public void callAlarmclock(List<AlarmClockBean> alarmClocks) {
    }

    @Override
    public void callDeviceContro(DeviceContro deviceContro) {
    }

    @Override
    public void callUserUpdate() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback added in init, so acknowledgements stop reaching a finished
        // screen.
        BleDataUtils.removeCallBack(this);
        super.onDestroy();
    }
}
