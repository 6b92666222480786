/*
 * Forwards each IMapWrapper lifecycle call to the same method of the wrapped MapView. The hosting
 * screen must therefore call them in its own lifecycle order for the map to start, resume, stop
 * and be destroyed.
 */
package com.brirolor.sportmodule.proxy;

import com.tencent.tencentmap.mapsdk.maps.MapView;

/**
 * IMapWrapper over a Tencent MapView.
 */
public class TencentMapWrapper implements IMapWrapper {
    private final MapView mapView;

    public TencentMapWrapper(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onStop() {
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }
}
