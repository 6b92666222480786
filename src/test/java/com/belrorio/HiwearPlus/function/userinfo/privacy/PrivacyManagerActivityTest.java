/*
 * Checks that each of the two rows on the privacy manager screen starts its own screen: export,
 * then delete. getNextStartedActivity removes each intent as it reads it, so the second check sees
 * only what the second click started.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belrorio.HiwearPlus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerActivityTest {

    @Test
    public void theRowsOpenExportAndDelete() {
        PrivacyManagerActivity activity = Robolectric.buildActivity(PrivacyManagerActivity.class).setup().get();
        activity.findViewById(R.id.rl_export_privacy_data).performClick();
        assertEquals(PrivacyExportDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_delete_privacy_data).performClick();
        assertEquals(PrivacyDeleteDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
