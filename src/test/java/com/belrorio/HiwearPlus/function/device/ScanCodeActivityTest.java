/*
 * Checks that the scan screen turns a camera preview frame holding a QR code into its result and
 * closes, while a blank frame leaves it open. The frame helper paints an NV21 buffer sized to the
 * camera's preview size. The test fires the surface callbacks itself, then passes a blank frame
 * and a coded frame straight to onPreviewFrame.
 */
package com.belrorio.HiwearPlus.function.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrorio.HiwearPlus.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {
    /** A camera preview frame (NV21) that shows the QR code of the text, or a blank frame. */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        // NV21 holds width*height luma bytes, then half as many chroma bytes. A 320x240 size gives
        // 76800 + 38400 = 115200. Only the luma plane is written: it is set to white, and the
        // chroma stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) 255;
        }
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // The 200x200 code sits 40 px right and 20 px down. Each module lands in
                        // its own row only if the preview is at least 240 wide and 220 tall.
                        frame[(y + 20) * size.width + x + 40] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void aPreviewFrameWithAQrCodeGoesBackAsTheScanResult() throws Exception {
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        SurfaceView surfaceView = activity.findViewById(R.id.scan_code_sv);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // The fake holder's callbacks are called by hand, so the activity's surface setup runs
        // before any frame arrives.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = Camera.open();
        // The frames are built at the size the camera reports, so the buffer length matches the
        // preview the activity reads.
        Camera.Size size = camera.getParameters().getPreviewSize();

        activity.onPreviewFrame(frame(size, null), camera);
        // A frame with no code must leave the screen open. If it did not, the second half of the
        // test would prove nothing.
        assertFalse(activity.isFinishing());

        activity.onPreviewFrame(frame(size, "LE:AA:BB:CC:DD:EE:FF:123"), camera);
        assertTrue(activity.isFinishing());
        // The decoded text must come back unchanged under the "scanResult" extra, together with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LE:AA:BB:CC:DD:EE:FF:123", shadowOf(activity).getResultIntent().getStringExtra("scanResult"));
    }
}
