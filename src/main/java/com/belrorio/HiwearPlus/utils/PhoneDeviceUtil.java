package com.belrorio.HiwearPlus.utils;

import java.util.Locale;

/**
 * Facts about the phone.
 */
public class PhoneDeviceUtil {

    /** The phone's language, with its country when there is one: "zh-CN", "en-US", "de". */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
