/*
 * Drives the "more dials" grid against the test backend and a linked watch. It covers page
 * loading, pull to refresh with its 3 s guard, and deletion in edit mode after a confirm dialog. A
 * second test checks that a failed next page loads again from its footer. The test changes server
 * data behind the screen's back with deleteOnServer, then watches the adapter's size to see when
 * the screen picked up the change.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.dial.adapter.MoreDialRecyclerAdapter;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreDialActivityTest {

    /**
     * Signs the public query map with the dial's od_id, then blocks until the delete request
     * finishes. The server has changed before the next line runs.
     */
    private static void deleteOnServer(long odId) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("od_id", String.valueOf(odId));
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.getRequest().postDeleteDial(map).blockingFirst();
    }

    /** The screen for a new account, with the watch linked. */
    private static MoreDialActivity open() throws Exception {
        // The backend, the login and the watch link all come before the activity is built, so its
        // first load sees a signed-in user and a linked watch.
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        TestWatch.link();
        return Robolectric.buildActivity(MoreDialActivity.class).setup().get();
    }

    @Test
    public void pagesLoadAPullReloadsAndEditModeDeletesAfterConfirmation() throws Exception {
        MoreDialActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.dial_more_rv);
        MoreDialRecyclerAdapter adapter = (MoreDialRecyclerAdapter) grid.getAdapter();
        // 11 dials fit the watch: page 1 holds 10, page 2 follows
        TestWatch.runUntil(() -> adapter.getData().size() == 11);

        // The refresh listener is read from SwipeRefreshLayout's private field. Calling it runs
        // the activity's reload without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.findViewById(R.id.my_dial_refresh_view), "mListener");
        deleteOnServer(adapter.getData().get(10).getId());
        pull.onRefresh();
        // One dial was deleted on the server and a pull reloads, so the count drops from 11 to 10.
        TestWatch.runUntil(() -> adapter.getData().size() == 10);
        // a second pull within 3 s does not reload
        deleteOnServer(adapter.getData().get(9).getId());
        pull.onRefresh();
        // run advances the looper clock by 1000 ms, which is inside the 3 s window, so this second
        // pull is ignored.
        TestWatch.run(1000);
        assertEquals(10, adapter.getData().size());

        activity.findViewById(R.id.title_right_tv).performClick();
        TestWatch.run(100);
        // Clicking the title text switches to edit mode. After the 100 ms run, each tile shows its
        // delete icon.
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_dial_see_more_delete_img).getVisibility());
        long firstId = adapter.getData().get(0).getId();
        first.performClick();
        // The confirm dialog is the newest window held by WindowManagerGlobal, so its confirm
        // button is found in the last view of mViews.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        windows.get(windows.size() - 1).findViewById(R.id.confirm_tv).performClick();
        // 11 dials minus three server deletes (positions 10 and 9, then the first) leaves 8. The
        // confirmed delete's reload also picks up the earlier deletion that the ignored pull never
        // showed.
        TestWatch.runUntil(() -> adapter.getData().size() == 8);
        assertEquals(false, adapter.getData().stream().anyMatch(bean -> bean.getId() == firstId));
    }

    @Test
    public void aNextPageThatFailsIsAskedAgainFromTheFooter() throws Exception {
        MoreDialActivity activity = open();
        MoreDialRecyclerAdapter adapter = (MoreDialRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.dial_more_rv)).getAdapter();
        TestWatch.runUntil(() -> adapter.getData().size() == 10);
        // page 2 is asked for while the network is down
        String url = NetWorkManager.getBaseUrl();
        // Binding port 0 picks a free local port. Closing the socket at the end of the block
        // leaves that port refusing connections while page 2 is requested.
        try (ServerSocket closed = new ServerSocket(0)) {
            SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, "http://localhost:" + closed.getLocalPort() + "/");
        }
        TestWatch.runUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        // The real address is saved back before the retry. Otherwise the retry would fail again.
        SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, url);
        // a tap on the failed footer
        adapter.getLoadMoreModule().loadMoreToLoading();
        TestWatch.runUntil(() -> adapter.getData().size() == 11);
    }
}
