package com.belrorio.HiwearPlus.ble.bean;

/**
 * The custom (DIY) watch face (kept under "key_customize_watch_face_setting"): the watch's code of
 * that face, what shows above and below the time (0 none, 1 date, 2 sleep, 3 heart rate, 4
 * steps), the text colour in RGB565, the time's position in device pixels and the wallpaper state
 * (0 pushed, 1 picked and waiting, 2 built-in image).
 */
public class CustomizeWatchFaceBean {
    private String faceCode;
    private int aboveTime;
    private int belowTime;
    private int color;
    private int timeX;
    private int timeY;
    private int bgUpdate;

    public String getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(String faceCode) {
        this.faceCode = faceCode;
    }

    public int getAboveTime() {
        return aboveTime;
    }

    public void setAboveTime(int aboveTime) {
        this.aboveTime = aboveTime;
    }

    public int getBelowTime() {
        return belowTime;
    }

    public void setBelowTime(int belowTime) {
        this.belowTime = belowTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTimeX() {
        return timeX;
    }

    public void setTimeX(int timeX) {
        this.timeX = timeX;
    }

    public int getTimeY() {
        return timeY;
    }

    public void setTimeY(int timeY) {
        this.timeY = timeY;
    }

    public int getBgUpdate() {
        return bgUpdate;
    }

    public void setBgUpdate(int bgUpdate) {
        this.bgUpdate = bgUpdate;
    }
}
