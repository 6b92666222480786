/*
 * Drives the to-do screen against stored rows: two to-dos and one dialogue are saved, the activity
 * opens as a list of both, the first row opens a detail view in the same activity, and deleting it
 * there returns to the list. The second to-do is then deleted straight from its list row. row
 * idles the main looper and lays the RecyclerView out before fetching a holder. The closing wait
 * compares what the watch received against a count taken before the activity was built.
 */
package com.belrorio.HiwearPlus.function.home.gpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.brirolor.database.bean.MasGptDialogueBean;
import com.brirolor.database.bean.MasGptTodoBean;
import com.brirolor.database.manager.DataManagerFactory;
import com.brirolor.database.manager.benmanager.MasGptDialogueManager;
import com.brirolor.database.manager.benmanager.MasGptTodoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class MasGptTodoActivityTest {

    /**
     * RecyclerView only creates view holders during a layout pass, so the list is measured and
     * laid out at a fixed 480 by 800 first; without this, findViewHolderForAdapterPosition returns
     * null and itemView throws.
     */
    private static View row(MasGptTodoActivity activity, int position) {
        // Runs work queued on the main looper, such as adapter updates after a delete, so the
        // layout below sees the current item count.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(MasGptTodoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheToDosOpensOneAndDeletesFromTheDetailAndTheList() throws Exception {
        MasGptActivityTest.connectWatch();
        MasGptTodoManager todos = DataManagerFactory.getInstance().getMasGptTodoManager();
        MasGptDialogueManager dialogues = DataManagerFactory.getInstance().getMasGptDialogueManager();
        todos.deleteAll();
        dialogues.deleteAll();
        // Row 0 is expected to be this to-do, as the detail checks later show. Its first value,
        // 1000, is also the first value of the dialogue saved below.
        todos.save(new MasGptTodoBean(1000, "When is the meeting", "At noon", "2099/05/01 12:00"));
        todos.save(new MasGptTodoBean(2000, "Where is it", "Room 4", "2099/05/02 09:30"));
        // The dialogue starts with false as its last value. Deleting to-do 1000 from the detail is
        // expected to leave getTodoRemind true for the last dialogue of 1.
        dialogues.save(new MasGptDialogueBean(1000, 1, "At noon", false));
        // Baseline size of the watch's fromApp list, handed to watchGot at the end.
        int from = Watch.get().fromApp().size();

        MasGptTodoActivity activity = Robolectric.buildActivity(MasGptTodoActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rcv)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.to_do_event), text(activity, R.id.title_text_tv));

        // The title changes from to_do_event to to_do_detail without a new activity starting, so
        // list and detail share one screen.
        row(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.to_do_detail), text(activity, R.id.title_text_tv));
        assertEquals("When is the meeting", text(activity, R.id.tvTitle));
        assertEquals("2099/05/01 12:00", text(activity, R.id.tvTime));
        assertEquals("At noon", text(activity, R.id.tvContent));

        // Deleting from the detail also switches the title back to the list.
        activity.findViewById(R.id.rlDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.to_do_event), text(activity, R.id.title_text_tv));
        // Only the to-do with id 2000 remains in the store.
        assertEquals(Arrays.asList(2000L), Arrays.asList(todos.queryAll().get(0).getId()));
        assertTrue(dialogues.getLastMasGptDialogueBean(1).getTodoRemind());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcv)).getAdapter().getItemCount());

        // The store is checked right after the click with no looper idle, so this delete from the
        // row must reach the database during the click itself.
        row(activity, 0).findViewById(R.id.rlDelete).performClick();
        assertTrue(todos.queryAll().isEmpty());
        // The watch must end up with exactly two new values, both 11, one after each delete. They
        // are polled for rather than asserted at once.
        TestBackend.waitFor(() -> MasGptActivityTest.watchGot(from).equals(Arrays.asList(11, 11)));
    }
}
