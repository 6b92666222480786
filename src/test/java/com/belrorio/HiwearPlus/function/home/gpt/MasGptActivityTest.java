/*
 * Tests the assistant chat screen end to end against the test backend and a simulated watch. It
 * covers asking a question, a stream that breaks early, and answers that arrive from the watch
 * over EventBus and are then shared, added as to-dos and cancelled. setUp logs in a new account,
 * connects the watch and clears both stores before opening the screen, and tearDown destroys
 * whichever screen is open. watchGot reads the frames the app sent to the watch, and child lays
 * out the chat list so that a row's views can be reached.
 */
package com.belrorio.HiwearPlus.function.home.gpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.bean.M2GptBean;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.brirolor.database.bean.MasGptTodoBean;
import com.brirolor.database.manager.DataManagerFactory;
import com.brirolor.database.manager.benmanager.MasGptDialogueManager;
import com.brirolor.database.manager.benmanager.MasGptTodoManager;
import com.weigan.loopview.LoopView;
import com.sun.net.httpserver.HttpServer;
import com.ys.module.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class MasGptActivityTest {
    private ActivityController<MasGptActivity> controller;
    private MasGptActivity activity;

    /** The keys of the assistant's frames (CHATGPT_ID) that the watch got since frame from. */
    static List<Integer> watchGot(int from) {
        List<Integer> keys = new ArrayList<>();
        List<byte[]> frames = Watch.get().fromApp();
        // Starting at from skips frames sent before the step under test; a frame counts when its
        // byte 0 is 0xDF and byte 4 is CHATGPT_ID, and byte 6 is taken as its key.
        for (byte[] f : frames.subList(from, frames.size())) {
            if (f[0] == (byte) 0xDF && f[4] == CommandID.CHATGPT_ID) keys.add((int) f[6]);
        }
        return keys;
    }

    static void connectWatch() throws InterruptedException {
        // Connecting is skipped when a link is already up, and waitFor blocks until one is.
        if (!MBleManager.getInstance().isConnect()) MBleManager.getInstance().connect(Watch.get().getAddress());
        TestBackend.waitFor(() -> MBleManager.getInstance().isConnect());
    }

    private List<M2GptBean> items() {
        return ((MasGptAdapter) ((RecyclerView) activity.findViewById(R.id.rcvGpt)).getAdapter()).getData();
    }

    private View child(int position, int id) {
        // The looper idles first so that pending list updates land; the list is then measured and
        // laid out at 480 × 800, because findViewHolderForAdapterPosition finds only rows that are
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcvGpt);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String toast() {
        // Idling runs posted work, so a toast raised on the main looper exists before the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        connectWatch();
        DataManagerFactory.getInstance().getMasGptDialogueManager().deleteAll();
        DataManagerFactory.getInstance().getMasGptTodoManager().deleteAll();
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(MasGptActivity.class).setup();
        activity = controller.get();
    }

    /** Opens the time sheet of the answer, turns its wheels and gives its confirm button. */
    private View pick(int day, int hour, int minute) {
        child(1, R.id.llAddTodo).performClick();
        // Wheel positions are zero-based, so a day of lastDay - 1 selects the month's last day.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((LoopView) sheet.findViewById(R.id.dial_fun_select_day_loop)).setCurrentPosition(day);
        ((LoopView) sheet.findViewById(R.id.dial_fun_select_hour_loop)).setCurrentPosition(hour);
        ((LoopView) sheet.findViewById(R.id.dial_fun_select_min_loop)).setCurrentPosition(minute);
        return sheet.findViewById(R.id.dial_fun_select_confirm_tv);
    }

    @After
    public void tearDown() {
        // In the first test this destroys the screen reopened by open(), not the one that setUp
        // created.
        controller.destroy();
    }

    @Test
    public void asksAQuestionShowsAndStoresTheStreamedAnswerAndRestoresItOnReopening() throws Exception {
        EditText question = activity.findViewById(R.id.etQuestion);
        View send = activity.findViewById(R.id.btnSend);
        send.performClick();
        // Sending with an empty field raises this toast and adds nothing to the list.
        assertEquals("内容为空，请重新输入！", toast());

        // The frame count is taken before sending, so watchGot sees only the frames for this
        // question.
        int from = Watch.get().fromApp().size();
        question.setText("How tall is a tree");
        send.performClick();
        // Send stays disabled while the answer is fetched and is enabled again when it ends, which
        // is the condition waitFor polls.
        assertFalse(send.isEnabled());
        TestBackend.waitFor(send::isEnabled);

        MasGptDialogueManager store = DataManagerFactory.getInstance().getMasGptDialogueManager();
        // Argument 1 gives the stored answer and 0 gives the question; the test backend's answer
        // contains the question text.
        String answer = store.getLastMasGptDialogueBean(1).getContent();
        assertTrue(answer.contains("How tall is a tree"));
        assertEquals("How tall is a tree", store.getLastMasGptDialogueBean(0).getContent());
        assertEquals(2, items().size());
        assertEquals(answer, items().get(1).getContent());
        assertEquals(View.VISIBLE, child(1, R.id.tvShare).getVisibility());
        TestBackend.waitFor(() -> watchGot(from).equals(Arrays.asList(8, 9)));

        // While an answer streams, Send does nothing.
        activity.setStreaming(true);
        question.setText("Another question");
        send.performClick();
        assertEquals(2, items().size());

        controller.destroy();
        // The reopened screen rebuilds its list from the dialogue store, with the question first
        // and then the answer.
        open();
        assertEquals("How tall is a tree", items().get(0).getContent());
        assertEquals(answer, items().get(1).getContent());
    }

    @Test
    public void aStreamThatBreaksAfterItsFirstWordEndsTheAnswerAndTheNextQuestionIsAsked() throws Exception {
        // a server that sends the first word of 1000 bytes and then closes the connection
        HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        broken.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // Declaring 1000 bytes but writing a single data event before closing leaves the
            // response short, so the client's read ends early.
            ex.sendResponseHeaders(200, 1000);
            ex.getResponseBody().write("data: {\"content\":\"You \"}\n\n".getBytes(StandardCharsets.UTF_8));
            ex.getResponseBody().flush();
            ex.close();
        });
        broken.start();
        // The saved server URL points the app at this server for the next request.
        SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, "http://localhost:" + broken.getAddress().getPort() + "/");
        EditText question = activity.findViewById(R.id.etQuestion);
        View send = activity.findViewById(R.id.btnSend);
        int from = Watch.get().fromApp().size();
        question.setText("How tall is a tree");
        send.performClick();
        // Even after the break the watch still gets keys 8 and 9, and the answer keeps the one
        // word it received.
        TestBackend.waitFor(() -> watchGot(from).equals(Arrays.asList(8, 9)));
        broken.stop(0);
        assertEquals("You ", items().get(1).getContent());

        // The test backend is started again before the next question, which must complete with
        // four items: two questions and two answers.
        TestBackend.start();
        question.setText("And a bush");
        send.performClick();
        TestBackend.waitFor(send::isEnabled);
        assertEquals(4, items().size());
    }

    @Test
    public void anAnswerFromTheWatchShowsAndIsSharedAddedAsAToDoAndCancelled() throws Exception {
        // Each watch event carries a kind, a text and an id; the answer's id of 2000 later becomes
        // the key of its to-do.
        EventBus.getDefault().post(new MasgptBleEvent("last_m2gpt_question", "When is the meeting", 1000));
        EventBus.getDefault().post(new MasgptBleEvent("last_m2gpt_answer", "At noon", 2000));
        assertEquals("At noon", items().get(1).getContent());

        child(1, R.id.tvShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share launches a chooser whose wrapped intent carries the answer as EXTRA_TEXT.
        assertEquals("At noon", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        MasGptTodoManager todos = DataManagerFactory.getInstance().getMasGptTodoManager();
        // With five to-dos already stored, adding another is refused with the over-limit tip.
        for (int i = 1; i <= 5; i++) todos.save(new MasGptTodoBean(i, "q", "a", "2099/01/0" + i + " 10:00"));
        child(1, R.id.llAddTodo).performClick();
        assertEquals(activity.getString(R.string.mas_todo_event_over_tip), toast());
        todos.deleteAll();

        // The sheet opens at the present minute, which is not later than now.
        child(1, R.id.llAddTodo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_fun_select_confirm_tv).performClick();
        assertEquals(activity.getString(R.string.todo_remind_less_than_cur_time), toast());
        int lastDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // The first eight characters of today's display date are joined to the month's last day
        // and 23:58, the same time that pick(lastDay - 1, 23, 58) selects.
        String time = DateUtils.YYYY_MM_DD_SHOW.format(new Date()).substring(0, 8) + lastDay + " 23:58";
        todos.save(new MasGptTodoBean(1, "q", "a", time));
        // A to-do that already exists at that minute makes the same pick fail with the exists tip.
        pick(lastDay - 1, 23, 58).performClick();
        assertEquals(activity.getString(R.string.todo_remind_exist_cur_time), toast());
        todos.deleteAll();

        int from = Watch.get().fromApp().size();
        pick(lastDay - 1, 23, 58).performClick();
        assertEquals("添加成功", toast());
        // The new to-do is keyed by the answer's id of 2000 and keeps the watch's question and the
        // picked time.
        MasGptTodoBean todo = todos.query(2000);
        assertEquals("When is the meeting", todo.getQuestion());
        assertEquals(time, todo.getTime());
        assertEquals(activity.getString(R.string.cancenl), ((TextView) child(1, R.id.tvAdd)).getText().toString());

        // Clicking the same control on an answer that has a to-do cancels it, deletes it from the
        // store and resets the label.
        child(1, R.id.llAddTodo).performClick();
        assertEquals("取消成功", toast());
        assertNull(todos.query(2000));
        assertEquals(activity.getString(R.string.text_add), ((TextView) child(1, R.id.tvAdd)).getText().toString());
        // Since from, the add and the cancel together sent the watch key 10 and then key 11.
        TestBackend.waitFor(() -> watchGot(from).equals(Arrays.asList(10, 11)));
    }
}
