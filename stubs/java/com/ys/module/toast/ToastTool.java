// Stand-in for the maker's library com.ys.module: its toast helper.
package com.ys.module.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastTool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showNormalShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showNormalShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showNormalLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showNormalLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    // Some callers run on worker threads, so the toast is always shown from the main thread.
    private static void show(Context context, String text, int duration) {
        Context app = context.getApplicationContext();
        MAIN.post(() -> Toast.makeText(app, text, duration).show());
    }
}
