package com.brirolor.sportmodule.utils;

import android.content.Context;

import com.belrorio.HiwearPlus.MyApp;
import com.google.gson.Gson;

/**
 * The sport module's settings file; objects are kept as JSON.
 */
public class SportSpUtils {
    private static final String FILE_NAME = "sport_share_data";

    /** The object saved as JSON under the key, or null. */
    public static <T> T getShareData(String key, Class<T> clazz) {
        String json = MyApp.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public static void saveShareData(String key, Object data) {
        MyApp.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(data)).apply();
    }
}
