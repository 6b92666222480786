package com.belrorio.HiwearPlus.bean;

/**
 * The phone's last location, kept as JSON under "key_tencent_locataion": altitude in metres,
 * pressure in Pa (hPa × 100), coordinates and the address.
 */
public class LocationBean {
    private double altitude;
    private double pressure;
    private double longitude;
    private double latitude;
    private String address;

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
