package com.belrorio.HiwearPlus.network.bean;

/**
 * The accounts bound to the user; empty or null when not bound.
 */
public class BindInfoBean {
    private String google;
    private String email;
    private String wechat;
    private String qq;

    public String getGoogle() {
        return google;
    }

    public String getEmail() {
        return email;
    }

    public String getWechat() {
        return wechat;
    }

    public String getQq() {
        return qq;
    }
}
