/*
 * Robolectric tests of the main screen against the test backend and a linked test watch. Each test
 * logs in a new account through logIn and builds MainActivity with start, which keeps the
 * controller for teardown. It then clicks items or makes the watch press keys, and checks started
 * screens, SpUtils values and frames sent after a LinkedWatch mark. next reads the application's
 * queue of started activities and discards intents that do not match, so checks within a test must
 * follow the order of the starts.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belrorio.HiwearPlus.function.login.activity.NewLoginActivityTest.clickText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.function.camera.activity.BaseCameraTakePhotoActivity;
import com.belrorio.HiwearPlus.function.device.LinkedWatch;
import com.belrorio.HiwearPlus.function.dial.activity.NewDialActivity;
import com.belrorio.HiwearPlus.function.login.activity.NewLoginActivity;
import com.belrorio.HiwearPlus.function.qrcode.activity.DeviceQrCodeActivity;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.brirolor.database.manager.DataManagerFactory;
import com.brirolor.database.manager.benmanager.MasGptDialogueManager;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /** A new account logged in on the backend stand-in, as the main screen needs. */
    public static void logIn() throws Exception {
        // The backend has to be running before an account can be created and logged in.
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(true), "secret1");
        SpUtils.saveData("key_last_login_time", System.currentTimeMillis());
        SpUtils.saveData("key_login_expire_time", 7200);
        SpUtils.saveData("key_user_id", "1");
    }

    private MainActivity start() throws Exception {
        logIn();
        // The controller is kept in the field so the @After method can destroy it. A test that
        // replaces it must destroy the old one first.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static boolean started(Class<?> cls) {
        return next(cls) != null;
    }

    private static Intent next(Class<?> cls) {
        Intent intent;
        // Each poll removes one intent from the queue. Intents of other classes are lost, and null
        // means the queue ran dry without a match.
        while ((intent = shadowOf(MyApp.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
        }
        return null;
    }

    @After
    public void closeAndLightSkinBack() {
        // start must have run before this point, or controller is null here.
        controller.pause().stop().destroy();
        LinkedWatch.run(1000);
        // SkinManager is a singleton, so the dark skin set by the theme test would otherwise carry
        // into later tests.
        SkinManager.getInstance().setCurSkinType(SkinType.SKIN_LIST_LIGHT);
    }

    @Test
    public void theMyTabShowsTheLinkedWatchAndTheThemeSwitchStoresTheSkin() throws Exception {
        MainActivity main = start();
        LinkedWatch.link();
        main.findViewById(R.id.main_tab_my_rbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String address = Watch.get().getAddress();
        // The device line is the watch name, then " | ", then the last five characters of the
        // watch's address.
        assertEquals(Watch.get().getName() + " | " + address.substring(address.length() - 5),
                ((TextView) main.findViewById(R.id.fragment_my_device_info_tv)).getText().toString());

        // Waits up to 100 steps of 100 ms for the GENERAL data status before any setting is tried.
        for (int i = 0; i < 100 && NotifyWriteUtils.getInstance().getDataStatus() != DataType.GENERAL; i++) LinkedWatch.run(100);
        // Frames are checked only from this mark on, so traffic from linking and syncing cannot
        // satisfy the assertions.
        int mark = LinkedWatch.mark();
        main.findViewById(R.id.rl_set_find_device).performClick();
        assertTrue(clickText(main.getWindow().getDecorView(), main.getString(R.string.step_target_text)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // Item 4 of the step target list must store 5000 as key_step_aim and send the sport
        // target. The click before it must have sent the find bracelet command.
        LinkedWatch.run(1000);
        assertEquals("5000", SpUtils.getData("key_step_aim", ""));
        assertTrue(LinkedWatch.sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_FIND_BRACELET) != null);
        assertTrue(LinkedWatch.sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_SPORT_TARGET) != null);

        assertTrue(clickText(main.getWindow().getDecorView(), main.getString(R.string.text_watch_face)));
        // Each item must start its own screen. started drains the queue, so the order of these
        // checks matters.
        assertTrue(started(NewDialActivity.class));
        assertTrue(clickText(main.getWindow().getDecorView(), main.getString(R.string.setting_switch_unit)));
        assertTrue(started(SetUnitActivity.class));

        main.findViewById(R.id.fragment_my_skin_setting_rl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the skin list selects the dark skin, stored as skin code 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SpUtils.getData("key_skin_code", 0));
        assertEquals(SkinType.SKIN_LIST_DARK, SkinManager.getInstance().getCurSkinType());
        // Reopening the tab after the switch lets readable check the texts under the dark skin.
        main.findViewById(R.id.main_tab_my_rbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(readable(main.findViewById(R.id.fragment_my_skin_setting_tv)));
        assertTrue(readable(main.findViewById(R.id.tv_else)));
    }

    /** Whether the text's colour stands out from the first opaque colour behind it. */
    public static boolean readable(TextView text) {
        View view = text;
        // Climbs from the text view itself until a view has a ColorDrawable background with alpha
        // 255. Translucent backgrounds and backgrounds that are not colours are passed over, and
        // such a view must exist on the way up.
        while (!(view.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) view.getBackground()).getColor()) < 255) {
            view = (View) view.getParent();
        }
        // Color.luminance ranges from 0 to 1, so the two colours must differ by more than half
        // that range: white text at 1.0 over black at 0.0 passes.
        return Math.abs(Color.luminance(text.getCurrentTextColor()) - Color.luminance(((ColorDrawable) view.getBackground()).getColor())) > 0.5;
    }

    @Test
    public void theUpdateCheckOffersOnlyAVersionNewerThanTheInstalledOne() throws Exception {
        PackageInfo installed = shadowOf(MyApp.getApplication().getPackageManager()).getInternalMutablePackageInfo(MyApp.getApplication().getPackageName());
        // The installed version is set before start. The offered version, 1.0 per the later
        // message, is older than 1.0.1, so no dialog may appear.
        installed.versionName = "1.0.1";
        start();
        LinkedWatch.run(1000);
        assertNull(ShadowDialog.getLatestDialog());

        // The first screen is destroyed before the field is replaced, because @After destroys only
        // the last one.
        controller.pause().stop().destroy();
        // With 0.9 installed the offered 1.0 is newer, so a fresh controller runs the check again
        // and the dialog must name 1.0.
        installed.versionName = "0.9";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(controller.get().getString(R.string.app_update_text, "1.0"), message.getText().toString());
    }

    @Test
    public void thePaymentAndSocialCodeItemsOfferTheWatchsTypesAndTheLinkOfATypeReachesTheWatch() throws Exception {
        MainActivity main = start();
        LinkedWatch.link();
        main.findViewById(R.id.main_tab_my_rbtn).performClick();
        for (int i = 0; i < 100 && NotifyWriteUtils.getInstance().getDataStatus() != DataType.GENERAL; i++) LinkedWatch.run(100);
        // The second button is chosen in each list, but its type number differs: 1 among the
        // payment types and 2 among the social ones. The watch keeps the link by kind and type.
        setTheSecondTypesCode(main, R.string.wallet_text, Arrays.asList("Alipay", "PayPal", "WeChat"), 0, 1);
        setTheSecondTypesCode(main, R.string.social_code, Arrays.asList("WeChat", "Facebook", "WhatsApp", "Line"), 1, 2);
    }

    /**
     * Opens the item's code screen, checks the type buttons shown, saves a link for the second
     * type, and checks that the watch holds it under kind and type. A second screen must then show
     * the link only once that type is selected.
     */
    private static void setTheSecondTypesCode(MainActivity main, int item, List<String> types, int kind, int type) {
        assertTrue(clickText(main.getWindow().getDecorView(), main.getString(item)));
        // The item click must have queued the code screen. Its intent is reused for both screens
        // built below.
        Intent intent = next(DeviceQrCodeActivity.class);
        DeviceQrCodeActivity codes = Robolectric.buildActivity(DeviceQrCodeActivity.class, intent).setup().get();
        RadioGroup group = codes.findViewById(R.id.qr_code_type_rg);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) shown.add(((RadioButton) group.getChildAt(i)).getText().toString());
        assertEquals(types, shown);
        group.getChildAt(1).performClick();
        String link = "https://codes.example/" + kind;
        ((EditText) codes.findViewById(R.id.qr_code_link_et)).setText(link);
        codes.findViewById(R.id.title_right_img).performClick();
        // Gives the save time to reach the watch before its stored code is read.
        LinkedWatch.run(1000);
        assertEquals(link, Watch.get().code(kind, type));

        codes = Robolectric.buildActivity(DeviceQrCodeActivity.class, intent).setup().get();
        EditText linkEt = codes.findViewById(R.id.qr_code_link_et);
        // A fresh screen starts with an empty link until a type is picked.
        assertEquals("", linkEt.getText().toString());
        ((RadioGroup) codes.findViewById(R.id.qr_code_type_rg)).getChildAt(1).performClick();
        assertEquals(link, linkEt.getText().toString());
    }

    @Test
    public void theWatchsCameraControlOpensTheCameraScreen() throws Exception {
        start();
        // The camera permission is granted before the watch presses its photo control.
        shadowOf(MyApp.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LinkedWatch.link();
        Watch.get().press(CommandID.COMMAND_ID_DEVICE_CONTROL, DeviceContro.DEVICE_OPEN_PHOTO.key);
        LinkedWatch.run(500);
        assertTrue(started(BaseCameraTakePhotoActivity.class));
    }

    @Test
    public void theWatchsVoiceKeysAskTheChatAndTheAnswerIsStoredAndSentToTheWatch() throws Exception {
        // The recording source fills the second byte of every two-byte pair, switching between
        // 0x30 and 0xd0 every 32 bytes of buffer position. It sleeps size / 32 ms per read, so
        // 3200 bytes take 100 ms and reads do not return instantly.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) data[i + 1] = (byte) (i % 64 < 32 ? 0x30 : 0xd0);
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        start();
        LinkedWatch.link();
        int mark = LinkedWatch.mark();
        MasGptDialogueManager store = DataManagerFactory.getInstance().getMasGptDialogueManager();
        // The count taken before the key presses lets the loop below wait for two new rows, the
        // question and the answer.
        int stored = store.queryAll().size();
        // The presses with codes 4 and then 5 are half a second apart, with the recording source
        // feeding audio in between.
        Watch.get().press(CommandID.CHATGPT_ID, (byte) 4);
        LinkedWatch.run(200);
        Thread.sleep(500);
        Watch.get().press(CommandID.CHATGPT_ID, (byte) 5);
        long end = System.currentTimeMillis() + 10000;
        // Fails after 10 s of wall time if the two rows have not appeared.
        while (store.queryAll().size() < stored + 2) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            LinkedWatch.run(200);
        }
        LinkedWatch.run(1000);
        String question = store.getLastMasGptDialogueBean(0).getContent();
        // The row read with 0 is the question, and the row read with 1 must contain its text.
        assertTrue(store.getLastMasGptDialogueBean(1).getContent().contains(question));
        // Frames with keys 0 and 1 under the chat command must have been sent after the mark.
        assertTrue(LinkedWatch.sentSince(mark, CommandID.CHATGPT_ID, (byte) 0) != null);
        assertTrue(LinkedWatch.sentSince(mark, CommandID.CHATGPT_ID, (byte) 1) != null);
    }

    @Test
    public void theContactSyncBroadcastPushesTheContactFileToTheWatch() throws Exception {
        MainActivity main = start();
        LinkedWatch.link();
        // The contact file is written with fixed bytes at Constans.CONTACT_FILE_PATH, creating its
        // folder first.
        File file = new File(Constans.CONTACT_FILE_PATH);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0, 1, 3, 'A', 'n', 'n', 3, '1', '2', '3'});
        // The broadcast is limited to the app's own package.
        main.sendBroadcast(new Intent("com.belrorio.HiwearPlus.syncContact").setPackage(main.getPackageName()));
        String done = main.getString(R.string.toast_sync_contacts_success);
        long end = System.currentTimeMillis() + 20000;
        // Runs the watch in 500 ms steps for up to 20 s of wall time until the success toast
        // shows.
        while (!done.equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue("no contact sync", System.currentTimeMillis() < end);
            LinkedWatch.run(500);
        }
    }

    @Test
    public void anExpiredLoginOnResumeOpensLoginAndBackKeepsTheAppRunning() throws Exception {
        MainActivity main = start();
        // Back must be consumed, returning true, and must leave the screen running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        // Clearing the auth code is what the next resume has to notice.
        SpUtils.clearShareData("key_login_authcode");
        // Pausing and resuming reruns the resume check without rebuilding the activity.
        controller.pause().resume();
        assertTrue(started(NewLoginActivity.class));
    }

    @Test
    public void afterBindingThePromptForNotificationAccessShowsWhenItIsOff() throws Exception {
        start();
        // The bind success event is a plain string posted on the default EventBus, and idling the
        // main looper lets the prompt appear.
        EventBus.getDefault().post("event_device_bind_success");
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt must offer the cancenl button, which is then clicked.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MyApp.getApplication().getString(R.string.cancenl)));
    }

    @Test
    public void theNoLoginBroadcastClearsTheLoginAndOpensLogin() throws Exception {
        MainActivity main = start();
        // ACTION_NO_LOGIN goes only to the app's package, and it must clear the auth code, start
        // login and finish the main screen.
        main.sendBroadcast(new Intent(Constans.ACTION_NO_LOGIN).setPackage(main.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SpUtils.getData("key_login_authcode", ""));
        assertTrue(started(NewLoginActivity.class));
        assertTrue(main.isFinishing());
    }
}
