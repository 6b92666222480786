/*
 * Checks the "my dials" list for a new account with the watch linked. The watch's current face is
 * chosen first, and asking for it gives the "already pushed" toast instead of opening a screen.
 * Choosing another dial opens its detail screen with the dial's id.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.dial.adapter.MyDialRecyclerAdapter;
import com.belrorio.HiwearPlus.network.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDialActivityTest {

    @Test
    public void ownDialsShowAndTheChosenOneOpensItsDetailUnlessTheWatchHasIt() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        TestWatch.link();
        MyDialActivity activity = Robolectric.buildActivity(MyDialActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_dial_recycler);
        // The list is polled through TestWatch, because the rows come from the backend and arrive
        // on later looper turns.
        TestWatch.runUntil(() -> list.getAdapter().getItemCount() == 10);
        // The extra 300 ms lets layout and the footer settle before their visibility is checked.
        TestWatch.run(300);
        // the first page is 9 of the account's 11 dials for this watch, and the footer leads to the rest
        assertEquals(View.VISIBLE, ((MyDialRecyclerAdapter) list.getAdapter()).getFooterLayout().getVisibility());

        // the face on the watch (101) is chosen first: the watch has it
        TestWatch.runUntil(() -> {
            // The click is repeated on every poll until the toast appears, since the current face
            // may not be selected before the data arrives.
            activity.findViewById(R.id.title_right_img).performClick();
            return activity.getString(R.string.dial_already_pushed).equals(ShadowToast.getTextOfLatestToast());
        });
        // A chosen face the watch already has must start no screen at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.title_right_img).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OwnerDialDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the dial's id as a string in the "value" extra.
        assertEquals("7", detail.getStringExtra("value"));
    }
}
