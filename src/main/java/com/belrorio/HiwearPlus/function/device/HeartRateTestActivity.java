package com.belrorio.HiwearPlus.function.device;

import android.text.TextUtils;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.HeartAutoTestBean;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

/**
 * The watch's heart rate monitoring, opened from the watch settings (DeviceSettingActivity): the
 * switch, the time window, the interval and measuring during sleep, as last written (kept under
 * "key_heart_auto") or else as NotifyWriteUtils writes them by default; confirm writes them.
 */
public class HeartRateTestActivity extends RemindSettingActivity {

    public HeartRateTestActivity() {
        super(R.string.text_heart_rate_test, false, new int[]{10, 30, 60, 120}, R.id.rl_remind_sleep);
    }

    @Override
    protected void load() {
        String stored = (String) SpUtils.getData(Constans.SHAREDPREFERENCES_KEY_HEART_AUTO, "");
        // the frame's data from index 8: switch, start hour and minute, end hour and minute, cycle, during sleep
        byte[] data = TextUtils.isEmpty(stored) ? new byte[]{0, 8, 0, 22, 0, 60, 1} : HexUtil.hexStringToBytes(stored.substring(16));
        switchCtr = data[0];
        startHour = data[1];
        startMinute = data[2];
        endHour = data[3];
        endMinute = data[4];
        interval = data[5] & 0xFF;
        sleep = data[6];
    }

    @Override
    protected byte[] frame() {
        HeartAutoTestBean bean = new HeartAutoTestBean(switchCtr, startHour, startMinute, endHour, endMinute);
        bean.setCycle(interval);
        bean.setHeartSleep(sleep);
        return SettingIssuedUtils.setHeartAuto(bean);
    }

    @Override
    protected SettingSuccess acked() {
        return SettingSuccess.SUCCESS_KEY_SETTING_HEART_AUTO;
    }

    @Override
    protected String key() {
        return Constans.SHAREDPREFERENCES_KEY_HEART_AUTO;
    }
}
