package com.belrorio.HiwearPlus.sharedpreferences;

import android.content.Context;

import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.google.gson.Gson;

/**
 * Keeps the watch's last notification switches (NotifyBean) in their own preferences file.
 */
public class SharePreferenceNotify {
    private static final String FILE_NAME = "share_notify";
    private static final String KEY_NOTIFY = "key_notify";

    public static void saveShareNotify(Context context, NotifyBean bean) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_NOTIFY, new Gson().toJson(bean)).apply();
    }
}
