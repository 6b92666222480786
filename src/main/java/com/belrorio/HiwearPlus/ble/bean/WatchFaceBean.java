package com.belrorio.HiwearPlus.ble.bean;

/**
 * The watch's faces as it reports them (kept under "key_watch_face_setting"): the installed face
 * codes, the last one being the slot that a pushed face replaces, the current face and the size
 * in bytes of the default wallpaper.
 */
public class WatchFaceBean {
    private String[] watchFaceCodeArr;
    private String currentCode;
    private int defaultPaperSize;

    public WatchFaceBean(String[] watchFaceCodeArr, String currentCode, int defaultPaperSize) {
        this.watchFaceCodeArr = watchFaceCodeArr;
        this.currentCode = currentCode;
        this.defaultPaperSize = defaultPaperSize;
    }

    public String[] getWatchFaceCodeArr() {
        return watchFaceCodeArr;
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public int getDefaultPaperSize() {
        return defaultPaperSize;
    }
}
