/*
 * Opens three settings screens and reads their titles and rows. About shows its version, and the
 * permission screen shows a state per row after only fine location is granted. The call reminder
 * screen uses the same row layout and shows its first row as not allowed. state reads the
 * item_permission_state_tv of the n-th child of permission_list_ll.
 */
package com.belrorio.HiwearPlus.function.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.device.CallReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plain screens of the My tab: each shows the title its caller stands for. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text_tv)).getText().toString();
    }

    /**
     * Row numbers are child indexes of permission_list_ll, so each child must contain an
     * item_permission_state_tv.
     */
    private static String state(Activity activity, int row) {
        ViewGroup list = activity.findViewById(R.id.permission_list_ll);
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_permission_state_tv)).getText().toString();
    }

    @Test
    public void aboutPermissionsAndCallReminderShowTheirTitlesAndStates() {
        Activity about = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("About", title(about));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.setting_version_tv)).getText().toString());

        // The grant is made before the screen is built. Row 0 then reads Allowed while row 2 stays
        // Not allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity permissions = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals("Permission management", title(permissions));
        assertEquals("Allowed", state(permissions, 0));
        assertEquals("Not allowed", state(permissions, 2));

        Activity call = Robolectric.buildActivity(CallReminderActivity.class).setup().get();
        assertEquals("Call reminder", title(call));
        // No grant is made for this screen's first row, so it reads Not allowed.
        assertEquals("Not allowed", state(call, 0));
    }
}
