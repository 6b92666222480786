/*
 * Shows SportFragment in a bare host activity and checks its week distance and its start button.
 * Sessions inserted into the sport store drive the distance. It follows the selected mode, the
 * unit setting read on a UnitChangeHelper notice, and sessions added before a SportEndHelper
 * notice. The start button goes through the permission explanation and the location check, then
 * starts SportActivity with the chosen mode.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.observerModule.UnitChangeHelper;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.view.MsgBottomDialog;
import com.brirolor.sportmodule.SportActivity;
import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.database.manager.SportDataManager;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;
import com.brirolor.sportmodule.observer.SportEndHelper;
import com.ys.module.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {

    public static class Host extends BaseActivity {
        @Override
        protected int setLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void init() {
        }
    }

    private static Host open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.base_content_fl, new SportFragment()).commitNow();
        return host;
    }

    /**
     * Returns the date the given number of days back, in DateUtils.YYYY_MM_DD_DATA's format.
     */
    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return DateUtils.YYYY_MM_DD_DATA.format(calendar.getTime());
    }

    private static String text(Host host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Walks the whole view tree and clicks every TextView whose text equals the given one, so two
     * matches mean two clicks.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void weekDistanceFollowsModeUnitAndFinishedSessions() {
        SportDataManager store = SportDataManagerFactory.getInstance().getSportDataManager();
        // Emptying the store keeps sessions from other tests out of the week.
        store.deleteAll();
        store.insert(new SportDataBean(daysAgo(0), 0, 0, 600, 1500, 0, 0));
        store.insert(new SportDataBean(daysAgo(8), 0, 0, 600, 5000, 0, 0));
        store.insert(new SportDataBean(daysAgo(0), 1, 0, 600, 3000, 0, 0));
        Host host = open();
        // Only today's 1500 m in the first mode count, since the eight-day-old 5000 m lies outside
        // the week: 1.50 km.
        assertEquals("1.50", text(host, R.id.fragment_sport_distance_tv));

        host.findViewById(R.id.fragment_sport_running_ll).performClick();
        // Running's session today is 3000 m: 3.00 km.
        assertEquals("3.00", text(host, R.id.fragment_sport_distance_tv));

        SpUtils.saveData("key_device_unit", 2);
        UnitChangeHelper.getInstance().notifyUnitChange();
        // Unit 2 shows miles: 3000 m × 0.621 = 1.863, shown as 1.86.
        assertEquals("1.86", text(host, R.id.fragment_sport_distance_tv));
        assertEquals(host.getString(R.string.sport_total_miles_value_text), text(host, R.id.fragment_sport_week_total_tv));

        store.insert(new SportDataBean(daysAgo(0), 1, 0, 600, 1000, 0, 0));
        // The new session shows only after the end notice: (3000 + 1000) m × 0.621 = 2.484, shown
        // as 2.48.
        SportEndHelper.getInstance().notifySportEnd();
        assertEquals("2.48", text(host, R.id.fragment_sport_distance_tv));
    }

    @Test
    public void startAsksForThePermissionThenLocationThenOpensTheSession() {
        Host host = open();
        // Refused: the explanation, then the app's settings page.
        host.findViewById(R.id.fragment_sport_start_img).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation instanceof MsgBottomDialog);
        explanation.findViewById(R.id.dialog_msg_bottom_confirm_btn).performClick();
        // Idling runs the work the confirm button posted, so the permission request exists before
        // its code is read.
        shadowOf(Looper.getMainLooper()).idle();
        int requestCode = shadowOf(host).getLastRequestedPermission().requestCode;
        // With both permissions denied, the fragment sends the user to the app's own settings
        // page.
        host.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        // Granted with location off: the dialog leads to the location settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        LocationManager locationManager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(false);
        host.findViewById(R.id.fragment_sport_start_img).performClick();
        // The location dialog's button is found by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.go_set));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        // Location on: the session of the selected mode.
        shadowOf(locationManager).setLocationEnabled(true);
        host.findViewById(R.id.fragment_sport_cycling_ll).performClick();
        host.findViewById(R.id.fragment_sport_start_img).performClick();
        Intent session = shadowOf(host).getNextStartedActivity();
        assertEquals(SportActivity.class.getName(), session.getComponent().getClassName());
        // Cycling was selected before start, and the session receives it as mode 2.
        assertEquals(2, session.getIntExtra("sportMode", -1));
    }
}
