/*
 * Robolectric test of a full run in SportActivity, started with sportMode 1: GPS fixes are pushed
 * through ShadowLocationManager while the main looper's clock is advanced. It then checks the
 * distance, duration and average speed views, and that a pause leaves both distance and time out.
 * Finally it checks that ending the run finishes the activity, notifies SportEndHelper's
 * listeners, and stores exactly one record both in the database and in shared preferences.
 */
package com.brirolor.sportmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;
import com.brirolor.sportmodule.observer.SportEndHelper;
import com.brirolor.sportmodule.utils.SportSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

    /** A GPS fix on the equator; 0.0009 degrees of longitude there are 100.19 m. */
    private static Location fix(double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        // Stamps each fix with the current simulated clock, which idleFor moves forward, so fixes
        // taken after a wait carry a later time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void fixesAddUpWhileRunningAndEndStoresTheRecord() {
        // Clears earlier records so the single-record assertion below counts only this run.
        SportDataManagerFactory.getInstance().getSportDataManager().deleteAll();
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the activity could not receive location fixes at all.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        boolean[] ended = {false};
        SportEndHelper.getInstance().registerListener(() -> ended[0] = true);
        SportActivity activity = Robolectric.buildActivity(SportActivity.class, new Intent().putExtra("sportMode", 1)).setup().get();
        TextView distance = activity.findViewById(R.id.sport_distance_tv);

        gps.simulateLocation(fix(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        gps.simulateLocation(fix(0.0009));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // One fix 0.0009 degrees east of the first is 100.19 m, shown as "0.10" km.
        assertEquals("0.10", distance.getText().toString());
        assertEquals("00:01:00", ((TextView) activity.findViewById(R.id.sport_duration_tv)).getText().toString());
        // 100.19 m in 60 s is 1.67 m/s, times 3.6 gives 6.01 km/h.
        assertEquals("6.01 km/h", ((TextView) activity.findViewById(R.id.sport_average_speed_tv)).getText().toString());

        // Neither the way nor the time of a pause count, nor the way to the first fix after it.
        activity.findViewById(R.id.sport_pause_tv).performClick();
        // This fix arrives while paused, so its 100 m must be dropped.
        gps.simulateLocation(fix(0.0018));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.findViewById(R.id.sport_continue_tv).performClick();
        gps.simulateLocation(fix(0.0027));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only this last step of 100.19 m counts after resuming, bringing the total to 200.38 m,
        // shown as "0.20"; idle runs what is due without moving the clock.
        gps.simulateLocation(fix(0.0036));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.20", distance.getText().toString());

        activity.findViewById(R.id.sport_end_tv).performClick();
        assertTrue(ended[0]);
        assertTrue(activity.isFinishing());
        List<SportDataBean> records = SportDataManagerFactory.getInstance().getSportDataManager().queryAll();
        assertEquals(1, records.size());
        assertEquals(1, records.get(0).getSportMode());
        // 60 s before the pause plus 2 s after it; the 6 s of pause are left out.
        assertEquals(62, records.get(0).getDuration());
        assertEquals(200.4, records.get(0).getDistance(), 0.1);
        // 60 kg by default, 1.036 kcal per kg and km running.
        assertEquals(12, records.get(0).getCalorie());
        // The finished run is also saved as the last sport data in shared preferences under this
        // key.
        assertEquals(200.4, SportSpUtils.getShareData("share_name_last_sport_data", SportDataBean.class).getDistance(), 0.1);
    }
}
