package com.belrorio.HiwearPlus.sharedpreferences;

/**
 * The watch last linked: its MAC address, its name and whether it is bound.
 */
public class DeviceBean {
    private String mMac;
    private String mName;
    private boolean bandle;

    public DeviceBean(String mMac, String mName, boolean bandle) {
        this.mMac = mMac;
        this.mName = mName;
        this.bandle = bandle;
    }

    public String getmMac() {
        return mMac;
    }

    public String getmName() {
        return mName;
    }

    public boolean isBandle() {
        return bandle;
    }
}
