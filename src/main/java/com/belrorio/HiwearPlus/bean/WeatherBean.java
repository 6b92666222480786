/*
 * Pairs one day's weather from the network model with a city name and a time in milliseconds, so a
 * single object carries what one weather entry needs. It holds no logic beyond its constructors
 * and accessors.
 */
package com.belrorio.HiwearPlus.bean;

import com.belrorio.HiwearPlus.network.bean.NetWeatherBean;

/***
 * 天气显示 Bean
 */
public class WeatherBean {
    private long timeMillis;
    private String cityName;
    /**
     * The field keeps the same object that was passed in, not a copy, so later changes to that
     * network object show through this bean.
     */
    private NetWeatherBean.DayWeatherBean weatherBean;

    public WeatherBean() {
    }

    public WeatherBean(long timeMillis, String cityName, NetWeatherBean.DayWeatherBean weatherBean) {
        this.timeMillis = timeMillis;
        this.cityName = cityName;
        this.weatherBean = weatherBean;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public NetWeatherBean.DayWeatherBean getWeatherBean() {
        return weatherBean;
    }

    public void setWeatherBean(NetWeatherBean.DayWeatherBean weatherBean) {
        this.weatherBean = weatherBean;
    }
}
