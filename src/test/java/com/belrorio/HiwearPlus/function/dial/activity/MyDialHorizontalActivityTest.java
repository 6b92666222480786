/*
 * Checks the horizontal detail screen for an account's own dials. Choosing a dial shows its title.
 * Pressing "get" fetches the dial, pushes it to the linked watch, closes the screen and shows the
 * success toast.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.network.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDialHorizontalActivityTest {

    @Test
    public void aChosenOwnDialIsShownThenFetchedAndPushed() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        TestWatch.link();
        // The device fields are static and are set before the activity is built, so it is created
        // with these values.
        BleDataUtils.deviceResolutionRatio = 7;
        BleDataUtils.deviceScreenShape = 0;
        MyDialHorizontalActivity activity = Robolectric.buildActivity(MyDialHorizontalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.horizontal_dial_detail_recycler);
        TestWatch.runUntil(() -> list.getAdapter().getItemCount() == 2);
        TestWatch.run(100);
        // The list is first polled for its two rows, then laid out for 100 ms, so the view holder
        // at position 0 exists before it is clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView title = activity.findViewById(R.id.horizontal_dial_detail_title_tv);
        TestWatch.runUntil(() -> title.getText().toString().equals("Classic"));

        activity.findViewById(R.id.horizontal_dial_detail_get_btn).performClick();
        // Fetching and pushing run across the network and the watch link, so the test waits for
        // the screen to close instead of asserting at once.
        TestWatch.runUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.contact_synchronize_success), ShadowToast.getTextOfLatestToast());
    }
}
