package com.belrorio.HiwearPlus.network.bean;

/**
 * A login, registration or renewal: the token, its lifetime in seconds and the user id.
 */
public class LoginBean {
    private String authcode;
    private int expires_in;
    private String uid;

    public String getAuthcode() {
        return authcode;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getUid() {
        return uid;
    }
}
