// Stand-in for the Tencent location SDK's request: which providers to use and whether the fix
// needs an address.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private int requestLevel;
    private boolean allowGPS;
    private boolean indoorLocationMode;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** 0 gives the position only; any higher level adds the address (city, street). */
    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public void setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
    }

    /** Indoors the network provider is used beside GPS. */
    public void setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
    }

    int getRequestLevel() {
        return requestLevel;
    }

    boolean isAllowGPS() {
        return allowGPS;
    }

    boolean isIndoorLocationMode() {
        return indoorLocationMode;
    }
}
