/*
 * The surface callback drives the camera: surfaceCreated opens it, shows the preview on the holder
 * and registers this activity for frames. Each frame is then wrapped as a luminance image and
 * handed to the shared reader. The first frame that decodes releases the camera, sets the result
 * and finishes. The camera is released in three places (success, surfaceDestroyed, onDestroy), and
 * releaseCamera nulls the field so the later calls do nothing.
 */
package com.belrorio.HiwearPlus.function.device;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ys.module.log.LogUtils;

import java.io.IOException;

/**
 * Reads a QR code with the back camera: each preview frame (NV21) is decoded with zxing until one
 * holds a code, whose text goes back as the extra "scanResult". The caller asks for the camera
 * permission first.
 */
public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Reused for every frame; the finally block resets it after each attempt so nothing from one
     * frame carries into the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Null until surfaceCreated opens it and again after releaseCamera.
     */
    private Camera camera;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.scan_code_title));
        titleBar.setLeftImage(R.mipmap.icon_back);
        SurfaceView surfaceView = findViewById(R.id.scan_code_sv);
        // The camera is opened only once the surface exists, through this callback.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // With no argument, Camera.open opens the first back-facing camera.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // The 90 degree turn applies only to the on-screen preview; the bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // On failure the error is only logged and the screen stays open without a preview.
            LogUtils.e("camera: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21 stores the Y plane first, width * height bytes, which is all this source reads; for
        // 640 x 480 that is the first 307200 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame from (0, 0), with no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            // decode throws a ReaderException when the frame holds no readable code, so the lines
            // after it run only on success.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Released before finishing so no further frames are decoded after the result is set.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra("scanResult", result.getText()));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before the preview stops so no frame reaches this activity
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Covers a destroy that happens without surfaceDestroyed having released the camera.
        releaseCamera();
        super.onDestroy();
    }
}
