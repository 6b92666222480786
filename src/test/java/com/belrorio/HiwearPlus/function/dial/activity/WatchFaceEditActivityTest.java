/*
 * Robolectric tests of the watch face editor. Each test builds the activity and feeds it a cropped
 * 300 x 300 PNG through the UCrop result path. It then drives the editor's dialogs and buttons by
 * clicking views. Saving writes a CustomizeWatchFaceBean to SpUtils and sends it to the linked
 * test watch. A screen flagged isPush then starts, and WatchFaceTimeEditActivity pushes the
 * encoded background from it. The pick and find helpers locate dialog items by the start of their
 * text, so the tests depend on the current string resources and on which dialog was shown last.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.CustomizeWatchFaceBean;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceEditActivityTest {

    /** The editor after a picture of 300 x 300 pixels (one colour, or noise) was picked and cropped. */
    private static WatchFaceEditActivity withPicture(boolean noise) throws Exception {
        // setup() runs create, start and resume, so the editor is live before the crop result is
        // delivered.
        WatchFaceEditActivity activity = Robolectric.buildActivity(WatchFaceEditActivity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff336699);
        // The fixed seed 1 makes the noise picture the same on every run, so its compressed size,
        // and with it the too-large outcome, do not vary.
        Random random = new Random(1);
        // The noise flag sits in the loop condition. With false the body never runs and the
        // picture keeps its single erase colour, which compresses to a small PNG. With true all
        // 90,000 pixels get a random opaque colour, where i % 300 is the column and i / 300 the
        // row: for example, i = 301 sets pixel (1, 1).
        for (int i = 0; noise && i < 300 * 300; i++) {
            picture.setPixel(i % 300, i / 300, 0xff000000 | random.nextInt(0x1000000));
        }
        // The file goes in the activity's cache directory, and another test later hands this same
        // file back as the picked photo.
        File crop = new File(activity.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result as UCrop would, with the output URI under UCrop's extra key, so the
        // editor converts the picture without the crop screen ever running.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(crop)));
        return activity;
    }

    /** Clicks the item of the latest dialog whose text starts with text. */
    private static void pick(String text) {
        // Only the most recent dialog is searched, so the click that opens the dialog has to come
        // first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View item = find(dialog.getWindow().getDecorView(), text);
        // The matching TextView need not be clickable itself, so the walk climbs to the nearest
        // clickable ancestor. The text must be present: find returns null otherwise, and this loop
        // then throws.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first TextView
     * whose text starts with the given prefix, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theFaceIsSavedSentAndTheWatchGetsItsBackground() throws Exception {
        TestWatch.link();
        WatchFaceEditActivity activity = withPicture(false);
        // the picture is kept at the watch's size (128 x 128) as a 24-bit BMP, and the time is placed on it
        String temp = (String) SpUtils.getData("key_watch_face_paper_temp", "");
        // The stored background must be 54 header bytes plus 3 bytes per pixel: 54 + 128 * 128 * 3
        // = 49,206. A row of 128 * 3 = 384 bytes is already a multiple of 4, so no row padding is
        // added.
        assertEquals(54 + 128 * 128 * 3, new File(activity.getFilesDir(), "watch face/" + temp + ".bmp").length());
        assertEquals(WatchFaceTimeEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the watch's features offer the online wallpapers beside the phone's pictures
        activity.findViewById(R.id.watch_face_edit_select_tv).performClick();
        pick(activity.getString(R.string.text_online_wallpaper));
        assertEquals(OnlinePaperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Answers the time editor as request 1000 with the moved position 30, 40, which the saved
        // bean must carry later.
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("movedTimeX", 30).putExtra("movedTimeY", 40));
        activity.findViewById(R.id.watch_face_edit_above_time_rl).performClick();
        // Choosing step above the time and heart rate below it is what makes the bean hold 4 and
        // 3.
        pick(activity.getString(R.string.watch_face_time_other_step));
        activity.findViewById(R.id.watch_face_edit_below_time_rl).performClick();
        pick(activity.getString(R.string.watch_face_time_other_hr));
        activity.findViewById(R.id.watch_face_edit_text_yellow_rb).performClick();

        activity.findViewById(R.id.watch_face_edit_save_tv).performClick();
        // Saving runs asynchronously. peek leaves the started intent queued, so the push check
        // further down can still take it.
        TestWatch.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CustomizeWatchFaceBean face = SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class);
        assertEquals(30, face.getTimeX());
        assertEquals(40, face.getTimeY());
        assertEquals(4, face.getAboveTime());
        assertEquals(3, face.getBelowTime());
        // The yellow button's colour is stored as its RGB565 value from Utils.getRGB565, not as
        // 24-bit RGB.
        assertEquals(Utils.getRGB565(0xf7d717), face.getColor());
        List<byte[]> frames = Watch.get().fromApp();
        byte[] sent = SettingIssuedUtils.setCustomWatchFace(face);
        // The frame is matched by command and key at positions 4 and 6. Its later bytes sit one
        // position past those of the payload setCustomWatchFace builds for the same bean: frame
        // byte 9 is compared with payload byte 8, and so on.
        assertTrue(frames.stream().anyMatch(f -> f.length > 6 && f[4] == CommandID.COMMAND_ID_WATCH_FACE && f[6] == SettingIssuedUtils.KEY_CUSTOM_WATCH_FACE
                && f[9] == sent[8] && f[11] == sent[10] && f[13] == sent[12] && f[14] == sent[13]));
        // the watch asked for the background: it is kept under its final name, encoded, and pushed
        assertEquals(temp.replace("Temp", ""), SpUtils.getData("key_watch_face_paper", ""));
        // Once the face has been sent, the started screen is the background push, flagged by
        // isPush and pointing at the encoded file. The background's final name is the temporary
        // name with Temp removed.
        Intent push = shadowOf(activity).getNextStartedActivity();
        assertTrue(push.getBooleanExtra("isPush", false));
        byte[] encoded = Files.readAllBytes(new File(push.getStringExtra("filePath")).toPath());
        assertArrayEquals(new byte[]{(byte) 128, 0, (byte) 128, 0}, java.util.Arrays.copyOf(encoded, 4));
        // Running the pusher against the test watch until it finishes completes the transfer.
        // Success shows the sync toast and resets getBgUpdate to 0.
        WatchFaceTimeEditActivity pusher = Robolectric.buildActivity(WatchFaceTimeEditActivity.class, push).setup().get();
        TestWatch.runUntil(pusher::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pusher).getResultCode());
        assertEquals(activity.getString(R.string.contact_synchronize_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class).getBgUpdate());
    }

    @Test
    public void aPictureTooLargeForTheWatchShowsItsDialog() throws Exception {
        TestWatch.link();
        WatchFaceBean faces = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        // Rewrites the watch faces setting, keeping its codes and current code but passing 2048 as
        // the third constructor value. With the noise picture, the save must then stop at the
        // too-large dialog.
        SpUtils.saveJsonData("key_watch_face_setting", new WatchFaceBean(faces.getWatchFaceCodeArr(), faces.getCurrentCode(), 2048));
        WatchFaceEditActivity activity = withPicture(true);
        // Drains the time editor that the crop result started, so the final null check sees only
        // starts caused by the save.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.watch_face_edit_save_tv).performClick();
        TestWatch.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.text_pic_too_large)) != null);
        // No push screen may start when the picture is refused.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWatchOf200By320PixelsCropsAt5To8AndGetsThePictureWithoutItsFacesReport() throws Exception {
        TestWatch.link();
        // Per the test name, resolution code 19 is a 200 x 320 screen. Its width-to-height ratio,
        // 200 / 320 = 0.625, is the 5 / 8 the crop must use.
        BleDataUtils.deviceResolutionRatio = 19;
        // With no stored faces report, the save must still reach the push.
        SpUtils.clearShareData("key_watch_face_setting");
        WatchFaceEditActivity activity = withPicture(false);
        shadowOf(activity).getNextStartedActivity();
        // The read permission is granted before the phone picture item is chosen, so that choice
        // starts the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.watch_face_edit_select_tv).performClick();
        pick(activity.getString(R.string.watch_face_edit_select_pic));
        File photo = new File(activity.getCacheDir(), "crop.png");
        // Answers the picker with the crop.png that withPicture wrote, which makes the editor
        // start UCrop for it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The ratio extras are compared as a quotient, so 5:8 and 10:16 both pass.
        assertEquals(5f / 8, crop.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0) / crop.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0), 0.001);

        activity.findViewById(R.id.watch_face_edit_save_tv).performClick();
        TestWatch.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isPush", false));
    }

    @Test
    public void aStoredStepShowsWithoutHeartRateAndASaveWithoutTheFaceCodeFails() throws Exception {
        TestWatch.link();
        // With the heart rate display turned off, the stored above-time value 4 must still show as
        // step.
        BleDataUtils.isShowHeartRate = false;
        CustomizeWatchFaceBean stored = new CustomizeWatchFaceBean();
        stored.setAboveTime(4);
        SpUtils.saveJsonData("key_customize_watch_face_setting", stored);
        WatchFaceEditActivity activity = Robolectric.buildActivity(WatchFaceEditActivity.class).setup().get();
        assertEquals(activity.getString(R.string.watch_face_time_other_step),
                ((TextView) activity.findViewById(R.id.watch_face_edit_time_above_tv)).getText().toString());

        activity.findViewById(R.id.watch_face_edit_save_tv).performClick();
        // After 100 ms of watch time, the latest dialog must be closed and the failure toast
        // shown.
        TestWatch.run(100);
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.contact_synchronize_fail), ShadowToast.getTextOfLatestToast());
    }
}
