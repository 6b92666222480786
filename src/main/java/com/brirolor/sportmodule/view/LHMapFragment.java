package com.brirolor.sportmodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirolor.sportmodule.proxy.IMapWrapper;
import com.brirolor.sportmodule.proxy.TencentMapWrapper;
import com.tencent.tencentmap.mapsdk.maps.MapView;

/**
 * A page that holds the map; its host drives the map through getMapWrapper().
 */
public class LHMapFragment extends Fragment {
    private IMapWrapper mapWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = new MapView(inflater.getContext());
        mapWrapper = new TencentMapWrapper(mapView);
        return mapView;
    }

    /** Set once the view is created; a map_fragment declared in a layout has it after setContentView. */
    public IMapWrapper getMapWrapper() {
        return mapWrapper;
    }
}
