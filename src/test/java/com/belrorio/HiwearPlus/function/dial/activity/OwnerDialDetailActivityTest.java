/*
 * Checks the detail screen for an account's own dial. Pressing "get" downloads the dial, pushes it
 * to the linked watch and closes the screen. The watch then reports the dial as its current and
 * last face on the next face sync, and the server counts the download. A dial the watch already
 * holds is not fetched again, and the screen stays open.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.IssuedUtil;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class OwnerDialDetailActivityTest {

    private static OwnerDialDetailActivity open(String odId) {
        // The dial id goes in the "value" extra, which is how the list screens open this one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerDialDetailActivity.class).putExtra("value", odId);
        OwnerDialDetailActivity activity = Robolectric.buildActivity(OwnerDialDetailActivity.class, intent).setup().get();
        TextView size = activity.findViewById(R.id.dial_detail_size_tv);
        // The size label fills in only after the detail arrives, so open returns a loaded screen.
        TestWatch.runUntil(() -> size.getText().length() > 0);
        return activity;
    }

    @Test
    public void getDownloadsTheDialPushesItAndKeepsItAsTheWatchsFace() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        TestWatch.link();

        OwnerDialDetailActivity activity = open("7");
        assertEquals("Waves", ((TextView) activity.findViewById(R.id.dial_detail_title_tv)).getText().toString());
        assertEquals("0MB", ((TextView) activity.findViewById(R.id.dial_detail_size_tv)).getText().toString());
        activity.findViewById(R.id.dial_detail_get_btn).performClick();
        TestWatch.runUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.contact_synchronize_success), ShadowToast.getTextOfLatestToast());
        // the watch keeps the dial and reports it as its current face when the next sync asks for the faces
        String dial = new String(Files.readAllBytes(new File(activity.getFilesDir(), "dial/w301.bin").toPath()), StandardCharsets.US_ASCII);
        // The dial file is ASCII text. Decoded to bytes, it must equal what the watch now holds as
        // its face.
        assertArrayEquals(StringUtils.decodeInfoToBytes(dial), Watch.get().face());
        // Clearing the saved face setting before the command lets the wait below detect the
        // watch's fresh reply.
        SpUtils.clearShareData("key_watch_face_setting");
        // The watch-face command with 0x01 asks the watch for its faces, which the sync saves
        // again.
        NotifyWriteUtils.getInstance().write(IssuedUtil.getSendByte(CommandID.COMMAND_ID_WATCH_FACE, (byte) 0x01));
        TestWatch.runUntil(() -> SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class) != null);
        WatchFaceBean faces = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        assertEquals("w301", faces.getCurrentCode());
        assertEquals("w301", faces.getWatchFaceCodeArr()[faces.getWatchFaceCodeArr().length - 1]);
        // the download was reported: this is the dial's second
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("dial_id", "7");
        map.put("sign", SignUtils.getSign(map, true));
        // The test's own call reports one more download, so 2.0 means the screen's earlier report
        // was the first. Numbers in the untyped map come back as doubles.
        assertEquals(2.0, ((Map<?, ?>) NetWorkManager.getRequest().postDialDown(map).blockingFirst().getData()).get("downloads"));

        // 102 is on the watch already: it is not fetched again
        activity = open("6");
        activity.findViewById(R.id.dial_detail_get_btn).performClick();
        TestWatch.run(100);
        // Once the 100 ms run is over, only the "already pushed" toast has shown. The get button
        // stays visible and the screen open.
        assertEquals(activity.getString(R.string.dial_already_pushed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dial_detail_get_btn).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
