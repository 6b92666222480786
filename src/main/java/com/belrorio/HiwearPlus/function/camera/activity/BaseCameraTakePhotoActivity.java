/*
 * Runs a remote-camera screen on the android.hardware.Camera API. init opens the default camera
 * and registers for BLE callbacks and a disconnect broadcast; the preview starts once the
 * SurfaceView's surface exists. The on-screen button or the watch's DEVICE_TAKE_PHOTO takes a
 * picture. Its JPEG bytes go to a timestamped file, and the path or an error code goes to
 * CameraSateHelper. DEVICE_EXIT_PHOTO or the broadcast finishes the screen, and onDestroy undoes
 * both registrations and releases the camera.
 */
package com.belrorio.HiwearPlus.function.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.function.camera.cfg.CameraSateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The remote camera: the phone's back camera with its preview. The watch's shutter (or the
 * screen's own button) takes a picture, which is saved as a JPEG among the app's pictures and
 * reported through CameraSateHelper. The screen closes when the watch ends camera mode or the
 * link drops.
 */
public class BaseCameraTakePhotoActivity extends BaseActivity implements BleInfoCallback, SurfaceHolder.Callback {
    /**
     * Null when opening failed or after onDestroy. Every use of this field checks for null first.
     */
    private Camera camera;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_camera_take_photo;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_remote_camera));
        titleBar.setLeftImage(R.mipmap.icon_back);
        SurfaceView preview = findViewById(R.id.camera_preview_sv);
        preview.getHolder().addCallback(this);
        findViewById(R.id.camera_take_photo_btn).setOnClickListener(v -> takePhoto());
        try {
            // Camera.open() takes the first back-facing camera. Any runtime failure here is
            // reported as ERROR_OPEN and leaves camera null, so the preview and the shutter then
            // do nothing.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            CameraSateHelper.getInstance().takePhotoFailure(CameraSateHelper.ERROR_OPEN);
        }
        BleDataUtils.addCallBack(this);
        // RECEIVER_NOT_EXPORTED keeps the receiver from other apps' broadcasts. onDestroy
        // unregisters the same receiver.
        ContextCompat.registerReceiver(this, exitReceiver, new IntentFilter("Hiwear Plus.com.simpleCamera.exitCamera_for_app_with_disconnect"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        BleDataUtils.removeCallBack(this);
        unregisterReceiver(exitReceiver);
        if (camera != null) {
            camera.release();
            // Nulling the field after release makes a shutter that still arrives through
            // runOnUiThread find null in takePhoto and return.
            camera = null;
        }
        super.onDestroy();
    }

    private void takePhoto() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given. The preview stops while a picture is taken, so
        // startPreview runs after saving, whether the save worked or not.
        camera.takePicture(null, null, (data, cam) -> {
            // getExternalFilesDir returns null when shared storage isn't available, and the file
            // then goes to internal files.
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Names have second resolution, so two pictures taken in the same second share one
            // file name.
            File file = new File(dir == null ? getFilesDir() : dir,
                    "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                CameraSateHelper.getInstance().takePhotoSuccess(file.getAbsolutePath());
            } catch (IOException e) {
                CameraSateHelper.getInstance().takePhotoFailure(CameraSateHelper.ERROR_SAVE);
            }
            cam.startPreview();
        });
    }

    /** The watch's shutter and the end of its camera mode (frame 0x0C). */
    @Override
    public void callDeviceContro(DeviceContro deviceContro) {
        // Posted to the UI thread, so takePhoto and finish run there whichever thread delivers the
        // BLE callback.
        runOnUiThread(() -> {
            if (deviceContro == DeviceContro.DEVICE_TAKE_PHOTO) {
                takePhoto();
            } else if (deviceContro == DeviceContro.DEVICE_EXIT_PHOTO) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview starts only once the surface exists. An IOException from setPreviewDisplay
        // is reported as ERROR_OPEN.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                CameraSateHelper.getInstance().takePhotoFailure(CameraSateHelper.ERROR_OPEN);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Stops the preview when the surface goes away. surfaceCreated starts it again for a
            // new surface.
            camera.stopPreview();
        }
    }

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The remaining BleInfoCallback methods are not used on this screen and are left empty.
     */
    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
    }

    @Override
    public void callSettingUpdate() {
    }

    @Override
    public void callAlarmclock(List<AlarmClockBean> alarmClocks) {
    }

    @Override
    public void callUserUpdate() {
    }
}
