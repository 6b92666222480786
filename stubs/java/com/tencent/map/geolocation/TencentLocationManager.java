// Stand-in for the Tencent location SDK's manager: hands on the fixes of Android's LocationManager
// (GPS, and the network provider indoors or without GPS), with the Geocoder's address when the
// request level asks for one.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {

    private static final long INTERVAL_MS = 1000;
    private static TencentLocationManager instance;

    private Context context;
    private LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    /** The one manager, on the application that the caller runs in. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        if (instance.context != context.getApplicationContext()) {
            instance.context = context.getApplicationContext();
            instance.locationManager = (LocationManager) instance.context.getSystemService(Context.LOCATION_SERVICE);
        }
        return instance;
    }

    /** The fixes here come from the phone itself: the consent changes nothing. */
    public static void setUserAgreePrivacy(boolean agree) {
    }

    /** Needs the location permission, as LocationManager does. */
    public void requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        removeUpdates(listener);
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (request.getRequestLevel() == 0 || !Geocoder.isPresent()) {
                    listener.onLocationChanged(new TencentLocation(location, null), TencentLocation.ERROR_OK, "OK");
                    return;
                }
                // The Geocoder may use the network: it runs off the main thread.
                new Thread(() -> {
                    Address address = geocode(location);
                    new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(new TencentLocation(location, address), TencentLocation.ERROR_OK, "OK"));
                }).start();
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        listeners.put(listener, androidListener);
        List<String> providers = locationManager.getAllProviders();
        if (request.isAllowGPS() && providers.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL_MS, 0, androidListener, Looper.getMainLooper());
        }
        if ((!request.isAllowGPS() || request.isIndoorLocationMode()) && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, INTERVAL_MS, 0, androidListener, Looper.getMainLooper());
        }
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            locationManager.removeUpdates(androidListener);
        }
    }

    private Address geocode(Location location) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
