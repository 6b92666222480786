package com.belrorio.HiwearPlus.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Small helpers: colour conversion, number formats, barometric formulas, login state.
 */
public class Utils {

    /** Standard sea-level pressure in hPa. */
    private static final double SEA_LEVEL_HPA = 1013.25;

    /** 0xRRGGBB (any alpha byte is ignored) to the watch's 16-bit RGB565. */
    public static int getRGB565(int rgb888) {
        int r = (rgb888 >> 16) & 0xff;
        int g = (rgb888 >> 8) & 0xff;
        int b = rgb888 & 0xff;
        return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
    }

    /**
     * How much taller than 16:9 the screen is, so that sizes laid out for a 1080×1920 screen can
     * grow on taller ones. 1 for screens of 16:9 or wider.
     */
    public static float fitWithScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        float scale = (height / (float) width) / (1920f / 1080f);
        return Math.max(scale, 1f);
    }

    /** A DecimalFormat that always writes '.' as the decimal point, whatever the phone's locale. */
    public static DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** Air pressure in hPa at an altitude in metres (international barometric formula). */
    public static double calculatePressure(double altitude) {
        return SEA_LEVEL_HPA * Math.pow(1 - altitude / 44330.0, 5.255);
    }

    /** Altitude in metres for an air pressure in hPa (inverse of calculatePressure). */
    public static double calculateAltitude(double pressure) {
        return 44330.0 * (1 - Math.pow(pressure / SEA_LEVEL_HPA, 1 / 5.255));
    }

    /**
     * True when there is no login token, or when the token saved at key_last_login_time (ms) has
     * outlived its lifetime key_login_expire_time (s).
     */
    public static boolean isLoginExpire() {
        String authcode = (String) SpUtils.getData("key_login_authcode", "");
        long time = (long) SpUtils.getData("key_last_login_time", 0L);
        int expires = (int) SpUtils.getData("key_login_expire_time", 0);
        return TextUtils.isEmpty(authcode) || System.currentTimeMillis() / 1000 > time / 1000 + expires;
    }

    /** The phone maker in lower case ("xiaomi", "samsung"), which names its background-run rules. */
    public static String getSysCode() {
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
