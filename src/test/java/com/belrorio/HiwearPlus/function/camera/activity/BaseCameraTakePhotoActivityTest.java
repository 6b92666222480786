/*
 * Checks camera control from the watch. With a camera screen open, the take-photo control must
 * save a picture and report its file path to the CameraSateHelper callback, and the exit control
 * must finish the screen. The controls go through BleDataUtils.setDeviceContro, as
 * NotifyWriteUtils would pass them on.
 */
package com.belrorio.HiwearPlus.function.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.function.camera.cfg.CameraSateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseCameraTakePhotoActivityTest {

    /** The watch's frames 0x0C, as NotifyWriteUtils hands them on. */
    @Test
    public void theWatchsShutterSavesAPictureWhosePathIsReportedAndTheEndOfCameraModeClosesTheScreen() {
        List<String> saved = new ArrayList<>();
        CameraSateHelper.CameraCallback callback = new CameraSateHelper.CameraCallback() {
            public void onTakePhotoFailure(int errorCode) {
                saved.add("failure " + errorCode);
            }

            public void onTakePhotoSuccess(String filePath) {
                saved.add(filePath);
            }
        };
        // Registered before the screen opens, so the report of the first picture cannot be missed.
        CameraSateHelper.getInstance().addCameraCallback(callback);
        BaseCameraTakePhotoActivity activity = Robolectric.buildActivity(BaseCameraTakePhotoActivity.class).setup().get();

        BleDataUtils.setDeviceContro(DeviceContro.DEVICE_TAKE_PHOTO.key);
        // Idling the main looper runs the work the control posted, so its results exist before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved.size());
        // One entry that names an existing file means the picture succeeded; a failure would have
        // added a "failure" string instead.
        assertTrue(new File(saved.get(0)).isFile());

        BleDataUtils.setDeviceContro(DeviceContro.DEVICE_EXIT_PHOTO.key);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The helper is shared through getInstance, so the callback is removed to keep it from
        // hearing other tests.
        CameraSateHelper.getInstance().removeCameraCallback(callback);
    }
}
