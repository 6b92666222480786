package com.belrorio.HiwearPlus.network.bean;

import android.text.TextUtils;

import com.belrorio.HiwearPlus.utils.StringUtils;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * The user's profile as the server sends it: its JSON in the encoding of StringUtils.encodeInfo.
 */
public class EncodeInfoBean {
    private String info;

    /** The profile, or null when the server sent none. */
    public UserInfoBean getDecodeInfo() {
        if (TextUtils.isEmpty(info)) return null;
        String json = new String(StringUtils.decodeInfoToBytes(info), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, UserInfoBean.class);
    }
}
