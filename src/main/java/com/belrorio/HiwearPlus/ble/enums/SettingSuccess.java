/*
 * Maps the key byte of a setting frame to the setting it acknowledges, so screens can tell which
 * write the watch confirmed. BleDataUtils.setSettingSuccess turns the key of an ack into a
 * constant through of and passes it to each registered callback with the success flag. It ignores
 * a key with no constant.
 */
package com.belrorio.HiwearPlus.ble.enums;

import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;

/**
 * A setting that the watch acked (command 0x02), by the key it was sent with.
 */
public enum SettingSuccess {
    SUCCESS_KEY_SETTING_SYS_TIME(SettingIssuedUtils.KEY_SYS_TIME),
    SUCCESS_KEY_SETTING_DEVICE_BASIS(SettingIssuedUtils.KEY_DEVICE_BASIS),
    SUCCESS_KEY_SETTING_WEARING_WAY(SettingIssuedUtils.KEY_WEARING_WAY),
    SUCCESS_KEY_SETTING_NOTIFY_REMIND(SettingIssuedUtils.KEY_NOTIFY),
    SUCCESS_KEY_SETTING_NEW_NOTIFY_REMIND(SettingIssuedUtils.KEY_NEW_NOTIFY),
    SUCCESS_KEY_SETTING_BASIC_HAND_BRIGHT(SettingIssuedUtils.KEY_HAND_BRIGHT),
    SUCCESS_KEY_SETTING_BASIC_SLEEP_MONITORING(SettingIssuedUtils.KEY_SLEEP_MONITORING),
    SUCCESS_KEY_SETTING_BASIC_DISTURB_MODE(SettingIssuedUtils.KEY_DISTURB_MODE),
    SUCCESS_KEY_SETTING_HANDBRIHT(SettingIssuedUtils.KEY_ALL_DAY_LIGHT_UP),
    SUCCESS_KEY_SETTING_DISTURB(SettingIssuedUtils.KEY_ALL_DAY_DND),
    SUCCESS_KEY_SETTING_HEART_AUTO(SettingIssuedUtils.KEY_HEART_AUTO),
    SUCCESS_KEY_SETTING_SEDENTARY_REMIND(SettingIssuedUtils.KEY_SEDENTARY_REMIND),
    SUCCESS_KEY_SETTING_DRINK_WATER(SettingIssuedUtils.KEY_DRINK_WATER),
    SUCCESS_KEY_SETTING_FIND_BRACELET(SettingIssuedUtils.KEY_FIND_BRACELET),
    SUCCESS_KEY_SETTING_SET_HOUR_UNIT(SettingIssuedUtils.KEY_HOUR_UNIT),
    SUCCESS_KEY_SETTING_SET_UNIT(SettingIssuedUtils.KEY_UNIT),
    SUCCESS_KEY_SETTING_TEMPERATURE_UNIT(SettingIssuedUtils.KEY_TEMPERATURE_UNIT),
    SUCCESS_KEY_SETTING_SET_LANGUAGE(SettingIssuedUtils.KEY_LANGUAGE);

    /**
     * Copied from the matching SettingIssuedUtils key, so an ack and the write that caused it
     * share the same byte.
     */
    public final byte key;

    SettingSuccess(byte key) {
        this.key = key;
    }

    /** The setting sent with the key, or null for a setting that no screen follows. */
    public static SettingSuccess of(byte key) {
        // Scans the constants in declaration order and returns the first match. If two
        // SettingIssuedUtils keys had the same byte, the later constant would never be returned.
        for (SettingSuccess success : values()) {
            if (success.key == key) {
                return success;
            }
        }
        // Callers must handle null. BleDataUtils.setSettingSuccess then notifies no screen, so an
        // ack for a key that is not listed here reaches no callback.
        return null;
    }
}
