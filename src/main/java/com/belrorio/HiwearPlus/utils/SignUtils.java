package com.belrorio.HiwearPlus.utils;

import android.text.TextUtils;

import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The sign of a request: the MD5 of its parameters sorted by name as "a=1&b=2&" (empty values
 * and the sign itself left out), then, with withToken, "authcode=" and the login token and "&",
 * then "key=" and the app id's key. The server works it out the same way.
 */
public class SignUtils {
    /** The key of the public app id YOUR_PUBLIC_APP_ID. */
    public static final String APP_KEY = "YOUR_PUBLIC_APP_KEY";

    public static String getSign(Map<String, String> map, boolean withToken) {
        return getSign(map, withToken, APP_KEY);
    }

    public static String getSign(Map<String, String> map, boolean withToken, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        if (withToken) {
            sb.append("authcode=").append(SpUtils.getData("key_login_authcode", "")).append('&');
        }
        sb.append("key=").append(key);
        return StringUtils.md5Encode32(sb.toString());
    }
}
