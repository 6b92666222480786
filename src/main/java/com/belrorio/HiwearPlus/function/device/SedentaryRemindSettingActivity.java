/*
 * Supplies the inherited remind screen with the sedentary reminder's data through its hooks. The
 * fields it fills (lunchBreak, switchCtr, threshold, interval, startHour, endHour, repeat) are
 * inherited: load copies a bean into them and bean() copies them back, so frame() and keep()
 * always carry whatever the screen currently holds. Each string event the watch's answer posts
 * reloads and redraws, and the EventBus registration lasts from init to onDestroy.
 */
package com.belrorio.HiwearPlus.function.device;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.SedentaryRemindBean;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The watch's sedentary reminder, opened from the watch settings (DeviceSettingActivity): it asks
 * the watch for it and shows BleDataUtils.remindBean, again each time the watch's answer is posted
 * (EVENT_UPDATE_SEDENTARYREMINDBEAN); confirm writes it, kept under "key_sedentary_remind".
 */
public class SedentaryRemindSettingActivity extends RemindSettingActivity {

    public SedentaryRemindSettingActivity() {
        // The int array holds seven choices, 30 to 120 in steps of 15; the default of 45 that load
        // falls back to is one of them.
        super(R.string.text_sedentary_remind, true, new int[]{30, 45, 60, 75, 90, 105, 120},
                R.id.rl_remind_days, R.id.rl_remind_threshold, R.id.rl_remind_lunch);
    }

    @Override
    protected void init() {
        super.init();
        // Registered here and unregistered in onDestroy so the subscriber lives exactly as long as
        // the screen.
        EventBus.getDefault().register(this);
        // The watch is asked only when isConnectForNull() holds; otherwise no request goes out and
        // the fields keep what load found.
        if (isConnectForNull()) {
            NotifyWriteUtils.getInstance().write(GeneralUtils.requestSedentaryRemind());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Events arrive as plain strings; every other string is ignored.
        if (Constans.EVENT_UPDATE_SEDENTARYREMINDBEAN.equals(event)) {
            // load must run before show so the redraw uses the values the watch just sent.
            load();
            show();
        }
    }

    /** The watch's reminder, or before it has told it the one that NotifyWriteUtils resends by default. */
    @Override
    protected void load() {
        // Read in bean()'s argument order, the fallback is lunchBreak 0, switchCtr 0, threshold
        // 15, interval 45, hours 8 to 22, repeat 127.
        SedentaryRemindBean bean = BleDataUtils.remindBean != null ? BleDataUtils.remindBean : new SedentaryRemindBean(0, 0, 15, 45, 8, 22, 127);
        lunchBreak = bean.getLunchBreak();
        switchCtr = bean.getSwitchCtr();
        threshold = bean.getThreshold();
        interval = bean.getTime();
        startHour = bean.getStartTime();
        endHour = bean.getEndTime();
        repeat = bean.getRepeat();
    }

    private SedentaryRemindBean bean() {
        // The argument order must match the bean constructor as used in load, or the fields would
        // swap places in the written frame.
        return new SedentaryRemindBean(lunchBreak, switchCtr, threshold, interval, startHour, endHour, repeat);
    }

    @Override
    protected byte[] frame() {
        // Built from the current fields, so it reflects every change made on the screen.
        return SettingIssuedUtils.settingSedentaryRemind(bean());
    }

    @Override
    protected SettingSuccess acked() {
        return SettingSuccess.SUCCESS_KEY_SETTING_SEDENTARY_REMIND;
    }

    @Override
    protected String key() {
        return Constans.SHAREDPREFERENCES_KEY_SEDENTARY_REMIND;
    }

    @Override
    protected void keep() {
        // Replaces the shared cache, so the next load reads the written values until the watch
        // posts new ones.
        BleDataUtils.remindBean = bean();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
