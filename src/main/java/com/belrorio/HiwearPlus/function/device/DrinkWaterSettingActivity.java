package com.belrorio.HiwearPlus.function.device;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.DrinkWaterBean;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;

/**
 * The watch's drink water reminder, opened from the watch settings (DeviceSettingActivity): it
 * shows BleDataUtils.waterBean, which the sync asks the watch for; confirm writes it, kept under
 * "key_drink_water_remind".
 */
public class DrinkWaterSettingActivity extends RemindSettingActivity {

    public DrinkWaterSettingActivity() {
        super(R.string.text_drink_water, true, new int[]{15, 30, 45, 60, 90, 120, 180}, R.id.rl_remind_days, R.id.rl_remind_lunch);
    }

    /** The watch's reminder, or before it has told it the one that NotifyWriteUtils resends by default. */
    @Override
    protected void load() {
        DrinkWaterBean bean = BleDataUtils.waterBean != null ? BleDataUtils.waterBean : new DrinkWaterBean(0, 0, 15, 8, 22, 127);
        lunchBreak = bean.getLunchBreak();
        switchCtr = bean.getSwitchCtr();
        interval = bean.getTime();
        startHour = bean.getStartTime();
        endHour = bean.getEndTime();
        repeat = bean.getRepeat();
    }

    private DrinkWaterBean bean() {
        return new DrinkWaterBean(lunchBreak, switchCtr, interval, startHour, endHour, repeat);
    }

    @Override
    protected byte[] frame() {
        return SettingIssuedUtils.settingDrinkWater(bean());
    }

    @Override
    protected SettingSuccess acked() {
        return SettingSuccess.SUCCESS_KEY_SETTING_DRINK_WATER;
    }

    @Override
    protected String key() {
        return Constans.SHAREDPREFERENCES_KEY_DRINK_WATER;
    }

    @Override
    protected void keep() {
        BleDataUtils.waterBean = bean();
    }
}
