package com.belrorio.HiwearPlus.sharedpreferences;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps the linked watch (DeviceBean) in its own preferences file.
 */
public class SharePreferenceDevice {
    private static final String FILE_NAME = "share_device";
    private static final String KEY_DEVICE = "key_device";

    public static void saveShareDevice(Context context, DeviceBean bean) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_DEVICE, new Gson().toJson(bean)).apply();
    }

    /** The saved watch, or null. */
    public static DeviceBean readShareDevice(Context context) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_DEVICE, null);
        return json == null ? null : new Gson().fromJson(json, DeviceBean.class);
    }

    public static void clearAll(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
