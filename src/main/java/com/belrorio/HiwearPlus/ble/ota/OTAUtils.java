package com.belrorio.HiwearPlus.ble.ota;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrorio.HiwearPlus.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends a file, or bytes, to the watch (a watch face, a wallpaper, the contacts) over its
 * firmware-update characteristics, through OTANotifyWriteUtils. The type and sub byte tell the
 * watch what the data is. The transfer starts by itself; the callback hears of its progress (0 to
 * 100) and its end, on the main thread. With showDialog a wait dialog shows the message meanwhile.
 */
public class OTAUtils {
    public interface Callback {
        void progress(int progress);

        void OTAFinish();

        void OTAError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    final byte type;
    final byte sub;
    final boolean is8Bytes;
    final byte[] data;
    private final LoadingDialog dialog;
    private Callback callback;

    public OTAUtils(Context context, byte type, byte sub, String filePath, String msg, boolean showDialog) {
        this(context, type, sub, read(filePath), msg, showDialog, false);
    }

    /** For a wallpaper of a watch that takes the 8-byte format, as the watch's features say. */
    public OTAUtils(Context context, byte type, byte sub, String filePath, String msg, boolean showDialog, boolean is8Bytes) {
        this(context, type, sub, read(filePath), msg, showDialog, is8Bytes);
    }

    public OTAUtils(Context context, byte type, byte sub, byte[] data, String msg, boolean showDialog) {
        this(context, type, sub, data, msg, showDialog, false);
    }

    private OTAUtils(Context context, byte type, byte sub, byte[] data, String msg, boolean showDialog, boolean is8Bytes) {
        this.type = type;
        this.sub = sub;
        this.data = data;
        this.is8Bytes = is8Bytes;
        dialog = showDialog ? new LoadingDialog(context) : null;
        if (dialog != null) {
            dialog.show(msg);
        }
        handler.post(() -> {
            if (data == null) {
                error();
            } else {
                OTANotifyWriteUtils.getInstance().start(this);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private static byte[] read(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    void progress(int progress) {
        handler.post(() -> {
            if (callback != null) {
                callback.progress(progress);
            }
        });
    }

    void finish() {
        handler.post(() -> {
            dismiss();
            if (callback != null) {
                callback.OTAFinish();
            }
        });
    }

    void error() {
        handler.post(() -> {
            dismiss();
            if (callback != null) {
                callback.OTAError();
            }
        });
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
