/*
 * Checks that a dial from the online mall opens as the account's own dial. The dial with od_id 7
 * is first deleted from the account on the server. It is then picked from the mall grid, and the
 * test expects its detail screen to open with id 7.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.dial.adapter.MoreDialRecyclerAdapter;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineDialActivityTest {

    @Test
    public void aMallDialBecomesAnOwnDialAndOpensThere() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        TestWatch.link();
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("od_id", "7");
        map.put("sign", SignUtils.getSign(map, true));
        // Blocking on the signed delete request means the account no longer holds dial 7 when the
        // activity loads.
        NetWorkManager.getRequest().postDeleteDial(map).blockingFirst();

        OnlineDialActivity activity = Robolectric.buildActivity(OnlineDialActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.dial_more_rv);
        MoreDialRecyclerAdapter adapter = (MoreDialRecyclerAdapter) grid.getAdapter();
        // the mall's first page of the watch's dials holds the deleted one too
        TestWatch.runUntil(() -> adapter.getData().size() == 10);
        // The mall still lists the deleted dial, at position 2 with title w301, so the tap below
        // targets it.
        assertEquals("w301", adapter.getData().get(2).getTitle());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // peek leaves the intent queued, so the start can be polled for and then read once with
        // getNextStartedActivity.
        TestWatch.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OwnerDialDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id passed on is 7 again, the one deleted earlier, so the tap has made it an own dial
        // again.
        assertEquals("7", detail.getStringExtra("value"));
    }
}
