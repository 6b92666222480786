package com.brirolor.sportmodule.utils;

import java.util.Locale;

/**
 * Facts about the phone's system.
 */
public class SystemUtils {

    /** True when the system language is Chinese. */
    public static boolean getSystemLanguageStatus() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
