package com.belrorio.HiwearPlus.ble.utils;

import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

/**
 * Reads the watch's settings frame (command 0x09, the answer to GeneralUtils.requsetSettingInfo,
 * also sent after a bind). Its data is one byte, 1 when the watch holds settings that the app
 * wrote (0 after a reset), then the data of each setting of SETTING_KEYS in that order, as
 * SettingIssuedUtils sends it.
 */
public class UserInfoAndRemindUtils {
    public static final byte[] SETTING_KEYS = {SettingIssuedUtils.KEY_DEVICE_BASIS, SettingIssuedUtils.KEY_WEARING_WAY,
            SettingIssuedUtils.KEY_HOUR_UNIT, SettingIssuedUtils.KEY_LANGUAGE, SettingIssuedUtils.KEY_UNIT,
            SettingIssuedUtils.KEY_TEMPERATURE_UNIT, SettingIssuedUtils.KEY_HAND_BRIGHT, SettingIssuedUtils.KEY_SLEEP_MONITORING,
            SettingIssuedUtils.KEY_DISTURB_MODE, SettingIssuedUtils.KEY_ALL_DAY_LIGHT_UP, SettingIssuedUtils.KEY_ALL_DAY_DND,
            SettingIssuedUtils.KEY_NOTIFY};

    /**
     * Takes the watch's settings into BleDataUtils (the unit into "key_device_unit"). Returns false,
     * changing nothing, when the watch holds no settings of the app, so that they are sent again.
     */
    public static boolean parsingUseInfoAndRemind(byte[] frame) {
        if (frame[9] != 1) {
            return false;
        }
        BleDataUtils.isVibration = frame[10] == 1;
        BleDataUtils.isLeft = frame[11] == 1;
        BleDataUtils.isHour24 = frame[12] == 1;
        BleDataUtils.languageCode = frame[13] & 0xFF;
        SpUtils.saveData("key_device_unit", frame[14] == 1 ? 1 : 2);
        BleDataUtils.temperatureUnit = frame[15];
        BleDataUtils.handBrightBean = window(frame, 16);
        BleDataUtils.sleepNonitringBean = window(frame, 21);
        BleDataUtils.DisturbModeBean = window(frame, 26);
        BleDataUtils.allDayLightUpSwitch = frame[31];
        BleDataUtils.allDayDisturbSwitch = frame[32];
        int bits = ((frame[33] & 0xFF) << 8) | (frame[34] & 0xFF);
        NotifyBean n = BleDataUtils.notifyBean;
        n.setTelNotify(bits & 1);
        n.setSmsNotify(bits >> 1 & 1);
        n.setWechatNotify(bits >> 2 & 1);
        n.setQqNotify(bits >> 3 & 1);
        n.setFacebookNotify(bits >> 4 & 1);
        n.setTwitterNotify(bits >> 5 & 1);
        n.setWhatsappNotify(bits >> 6 & 1);
        n.setViberNotify(bits >> 7 & 1);
        n.setSkypeNotify(bits >> 8 & 1);
        n.setLineNotify(bits >> 9 & 1);
        n.setKakaoTalkNotify(bits >> 10 & 1);
        n.setInstagramNotify(bits >> 11 & 1);
        n.setZaloNotify(bits >> 12 & 1);
        return true;
    }

    private static PowerLowerBean window(byte[] frame, int i) {
        return new PowerLowerBean(frame[i], frame[i + 1], frame[i + 2], frame[i + 3], frame[i + 4]);
    }
}
