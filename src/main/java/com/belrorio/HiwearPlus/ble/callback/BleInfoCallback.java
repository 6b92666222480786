package com.belrorio.HiwearPlus.ble.callback;

import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;

import java.util.List;

/**
 * What BleDataUtils tells its registered screens. It may be called on any thread.
 */
public interface BleInfoCallback {
    void callSettingSuccess(SettingSuccess success, boolean isSuccess);

    void callSettingUpdate();

    void callAlarmclock(List<AlarmClockBean> alarmClocks);

    void callDeviceContro(DeviceContro deviceContro);

    void callUserUpdate();
}
