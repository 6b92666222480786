/*
 * Checks that TestMapActivity, after Robolectric's setup creates, starts and resumes it, hosts an
 * LHMapFragment in R.id.map_fragment whose root view is a Tencent MapView that is shown on screen.
 */
package com.brirolor.sportmodule;

import static org.junit.Assert.assertTrue;

import com.brirolor.sportmodule.view.LHMapFragment;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestMapActivityTest {

    @Test
    public void opensWithItsMap() {
        TestMapActivity activity = Robolectric.buildActivity(TestMapActivity.class).setup().get();
        LHMapFragment fragment = (LHMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        assertTrue(fragment.getView() instanceof MapView);
        assertTrue(fragment.getView().isShown());
    }
}
