package com.belrorio.HiwearPlus.network.bean;

import java.util.List;

/**
 * The weather of the coming days, today first.
 */
public class NetWeatherBean {
    private List<DayWeatherBean> list;

    public List<DayWeatherBean> getList() {
        return list;
    }

    /**
     * One day: the icon code ("01d" clear ... "50n" mist), the lowest and highest temperature in
     * degrees Celsius and the sea-level pressure in hPa.
     */
    public static class DayWeatherBean {
        private String icon;
        private double tempMin;
        private double tempMax;
        private double seaLevel;

        public String getIcon() {
            return icon;
        }

        public double getTempMin() {
            return tempMin;
        }

        public double getTempMax() {
            return tempMax;
        }

        public double getSeaLevel() {
            return seaLevel;
        }
    }
}
