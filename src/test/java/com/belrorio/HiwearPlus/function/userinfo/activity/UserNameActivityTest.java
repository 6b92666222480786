/*
 * Drives the nickname screen under Robolectric by typing into its text field and pressing the
 * title-bar confirm image. A blank entry and a too-short entry each produce a toast and leave the
 * screen open. A valid entry finishes the screen with RESULT_OK and the trimmed name as the
 * result.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.belrorio.HiwearPlus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserNameActivityTest {

    private static void confirm(UserNameActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.nickname_et)).setText(name);
        activity.findViewById(R.id.title_right_img).performClick();
        // Draining the main looper runs whatever the click posted, so the toast text and the
        // finishing state are settled before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyAndShortNamesAreRefusedAndAValidOneIsReturned() {
        UserNameActivity activity = Robolectric.buildActivity(UserNameActivity.class).setup().get();

        // Three spaces trim to an empty string, which gets the "input nickname" prompt rather than
        // the length tip.
        confirm(activity, "   ");
        assertEquals(activity.getString(com.ys.module.R.string.input_nickname_text), ShadowToast.getTextOfLatestToast());
        // " abc " trims to 3 characters, which is still refused, so the length tip shows.
        confirm(activity, " abc ");
        assertEquals(activity.getString(R.string.name_length_tips_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // " abcd " trims to 4 characters, which is accepted.
        confirm(activity, " abcd ");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra holds "abcd" with no spaces, which shows that the trimmed text is what gets
        // returned.
        assertEquals("abcd", shadowOf(activity).getResultIntent().getStringExtra("user_name"));
    }
}
