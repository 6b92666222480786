/*
 * Checks that picking an online wallpaper saves it for the next face. The screen closes with
 * RESULT_OK, writes a BMP under a temporary name, and copies the server's binary to watchBg.bin.
 * No watch is linked here, so the test waits through TestBackend instead of TestWatch.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OnlinePaperActivityTest {

    @Test
    public void aChosenWallpaperIsKeptAsTheFacesNextBackground() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        // The static device fields are set before the activity is built, so it is created with
        // these values.
        BleDataUtils.deviceResolutionRatio = 3;
        BleDataUtils.deviceScreenShape = 1;
        OnlinePaperActivity activity = Robolectric.buildActivity(OnlinePaperActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.dial_more_rv);
        // The test waits until the list shows its single wallpaper row before clicking it.
        TestBackend.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        TestBackend.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The BMP's file name is the value stored under the temporary wallpaper key.
        String temp = (String) SpUtils.getData("key_watch_face_paper_temp", "");
        // 128x128 pixels at 3 bytes each is 49152 bytes, plus the 54-byte header, for 49206 bytes.
        assertEquals(54 + 128 * 128 * 3, new File(activity.getFilesDir(), "watch face/" + temp + ".bmp").length());
        // The saved background must match the stub server's paper.bin exactly. Both files are read
        // the same way and compared as strings.
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/paper.bin").toPath())),
                new String(Files.readAllBytes(new File(activity.getFilesDir(), "watch face/watchBg.bin").toPath())));
    }
}
