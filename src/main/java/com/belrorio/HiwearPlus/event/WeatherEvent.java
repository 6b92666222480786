package com.belrorio.HiwearPlus.event;

/**
 * EventBus event: the weather to show in the home header, its icon and its "city min~max" text.
 */
public class WeatherEvent {
    private int imageResId;
    private String weatherTemp;

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(String weatherTemp) {
        this.weatherTemp = weatherTemp;
    }
}
