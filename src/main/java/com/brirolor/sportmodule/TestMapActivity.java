/*
 * Hosts a map fragment and forwards the activity lifecycle to that fragment's map wrapper;
 * onCreate fetches the wrapper, and onStart, onResume, onStop and onDestroy call its matching
 * method after the superclass call.
 */
package com.brirolor.sportmodule;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolor.sportmodule.proxy.IMapWrapper;
import com.brirolor.sportmodule.proxy.MapDrawHelper;
import com.brirolor.sportmodule.view.LHMapFragment;

public class TestMapActivity extends AppCompatActivity {
    private LHMapFragment lhMapFragment;
    private IMapWrapper mMapWrapper;
    private MapDrawHelper mMapDrawHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_map);

        // The layout must hold an LHMapFragment under map_fragment; otherwise the next call throws
        // on null.
        lhMapFragment = (LHMapFragment)getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment);
        // Fetched once here, so every later lifecycle method reuses this wrapper.
        mMapWrapper = lhMapFragment.getMapWrapper();
        mMapDrawHelper = new MapDrawHelper(mMapWrapper);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapWrapper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapWrapper.onDestroy();
    }
}
