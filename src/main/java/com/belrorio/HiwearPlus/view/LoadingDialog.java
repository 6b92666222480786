/*
 * Builds a plain dialog in code, a centred vertical column of a spinner over a text line, and
 * shows it with an optional message that takes space only when it has text.
 */
package com.belrorio.HiwearPlus.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait dialog of a screen: a spinner and an optional message.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageTv;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24dp converted to pixels; at density 2 this is 48px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageTv = new TextView(context);
        layout.addView(messageTv);
        setContentView(layout);
    }

    public void show(String message) {
        messageTv.setText(message);
        // Null and empty both hide the line, so the spinner alone stays centred.
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        show();
    }
}
