/*
 * Builds a dialog with no title bar from the dialog_fb_message layout, and lets callers fill its
 * texts and hook both buttons through chained setters that each return the dialog. The click
 * handlers are fixed in the constructor and look up the current listener at click time, so
 * listeners can be set or replaced before or after show(). With no listener set, a button does
 * nothing, not even close the dialog.
 */
package com.brirolor.feedback.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirolor.feedback.R;

/**
 * A centred message dialog: title, message, cancel and confirm. A button only runs its listener,
 * which closes the dialog when it wants to.
 */
public class FBMessageDialog extends Dialog {

    public interface OnClickListener {
        void onClick(FBMessageDialog dialog, View v);
    }

    private final TextView titleTv;
    private final TextView messageTv;
    private final TextView confirmTv;
    private OnClickListener cancelListener;
    private OnClickListener confirmListener;

    public FBMessageDialog(Context context) {
        super(context);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fb_message);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleTv = findViewById(R.id.fb_msg_title);
        messageTv = findViewById(R.id.fb_message_tv);
        confirmTv = findViewById(R.id.fb_dialog_confirm);
        findViewById(R.id.fb_dialog_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(this, v);
            }
        });
        confirmTv.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(this, v);
            }
        });
    }

    public FBMessageDialog setTitleText(String title) {
        titleTv.setText(title);
        return this;
    }

    public FBMessageDialog setMessageText(String message) {
        messageTv.setText(message);
        return this;
    }

    public FBMessageDialog setConfirmText(String text) {
        confirmTv.setText(text);
        return this;
    }

    public FBMessageDialog setOnCancelClickListener(OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public FBMessageDialog setOnConfirmClickListener(OnClickListener listener) {
        confirmListener = listener;
        return this;
    }
}
