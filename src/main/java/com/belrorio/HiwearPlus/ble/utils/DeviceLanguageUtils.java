package com.belrorio.HiwearPlus.ble.utils;

import com.belrorio.HiwearPlus.AppConfig;

import java.util.Arrays;
import java.util.List;

/**
 * The watch's language codes. A code is the index in R.array.language_arr, whose names stand in
 * the same order as the phone languages here.
 */
public class DeviceLanguageUtils {
    private static final List<String> LANGUAGES = Arrays.asList("en", "zh", "zh-TW", "ja", "ko", "de", "fr", "es",
            "it", "pt", "ru", "ar", "tr", "pl", "nl", "th", "vi", "id", "cs", "hu", "ro", "uk", "he", "sv");

    /**
     * The code of a phone language written "language" or "language-COUNTRY" (as
     * PhoneDeviceUtil.getSystemLanguage gives it), or -1 when the watch has none for it. Chinese
     * of Taiwan, Hong Kong and Macao is the traditional script.
     */
    public static int getLanguageCode(String sysLang) {
        String[] parts = sysLang.split("-");
        String lang = parts[0].equals("in") ? "id" : parts[0].equals("iw") ? "he" : parts[0];
        if (lang.equals("zh") && parts.length > 1 && Arrays.asList("TW", "HK", "MO").contains(parts[1])) {
            lang = "zh-TW";
        }
        return LANGUAGES.indexOf(lang);
    }

    /** Whether the watch reported the language among its own (bit 7 of byte 0 is code 0). */
    public static boolean isSupportLanguage(int code) {
        byte[] bytes = AppConfig.getInstance().getDeviceSupportLanguageBytes();
        return code >= 0 && code / 8 < bytes.length && ((bytes[code / 8] >> (7 - code % 8)) & 0x01) == 1;
    }
}
