package com.belrorio.HiwearPlus.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrorio.HiwearPlus.MyApp;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's settings, in one SharedPreferences file; objects are kept as JSON.
 */
public class SpUtils {
    private static final String FILE_NAME = "hiwear_share_data";

    private static SharedPreferences sp() {
        return MyApp.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Saves a String, Integer, Boolean, Long or Float under the key. */
    public static void saveData(String key, Object data) {
        SharedPreferences.Editor editor = sp().edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            editor.putString(key, String.valueOf(data));
        }
        editor.apply();
    }

    /** The value under the key, of the type of defValue, or defValue when there is none. */
    public static Object getData(String key, Object defValue) {
        SharedPreferences sp = sp();
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, (String) defValue);
    }

    public static void saveJsonData(String key, Object data) {
        sp().edit().putString(key, new Gson().toJson(data)).apply();
    }

    /** The object saved with saveJsonData, or null. */
    public static <T> T getShareData(String key, Class<T> clazz) {
        String json = sp().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    /** The same for a generic type, such as new TypeToken<byte[]>() {}.getType(). */
    public static <T> T getShareData(String key, Type type) {
        String json = sp().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void clearShareData(String key) {
        sp().edit().remove(key).apply();
    }
}
