// Stand-in for the Tencent location SDK: receives the fixes of TencentLocationManager.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int errorCode, String reason);

    /** A provider ("gps", "network") was switched on (status 1) or off (status 0). */
    void onStatusUpdate(String name, int status, String desc);
}
