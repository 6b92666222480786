/*
 * Builds a bottom-anchored message dialog from a Builder: the builder only collects strings and
 * listeners, and build() passes it to the private constructor, which inflates the layout, pins the
 * window to the bottom edge and fills each view. A field left null on the builder hides its view,
 * so unset lines and buttons disappear instead of showing empty. Each button click runs its
 * listener with the dialog and then dismisses it.
 */
package com.belrorio.HiwearPlus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;

/**
 * A message dialog at the bottom of the screen: title, message, a smaller description, and two
 * buttons. A button runs its listener (if any) and closes the dialog.
 */
public class MsgBottomDialog extends Dialog {

    public interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }

    private MsgBottomDialog(Builder builder) {
        super(builder.context);
        // The title feature must be removed before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg_bottom);
        Window window = getWindow();
        // The transparent window background lets the layout's own background show without the
        // default dialog frame, and full width with wrapped height makes the sheet span the bottom
        // edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setText(R.id.dialog_msg_bottom_title_tv, builder.title);
        setText(R.id.dialog_msg_bottom_msg_tv, builder.msg);
        setText(R.id.dialog_msg_bottom_des_tv, builder.des);
        setButton(R.id.dialog_msg_bottom_cancel_btn, builder.cancelText, builder.cancelListener);
        setButton(R.id.dialog_msg_bottom_confirm_btn, builder.confirmText, builder.confirmListener);
    }

    /** Shows the text, or hides the view when there is none. */
    private void setText(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        // Only null hides the view; an empty string leaves an empty view visible.
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void setButton(int id, String text, OnButtonClickListener listener) {
        setText(id, text);
        findViewById(id).setOnClickListener(v -> {
            if (listener != null) {
                // The listener runs first, while the dialog is still showing, and dismiss follows
                // whether or not a listener was given.
                listener.onClick(this);
            }
            dismiss();
        });
    }

    /**
     * Each setter returns the builder for chaining, and each field starts null.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String msg;
        private String des;
        private String cancelText;
        private OnButtonClickListener cancelListener;
        private String confirmText;
        private OnButtonClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setDes(String des) {
            this.des = des;
            return this;
        }

        /** The left button; a null listener only closes the dialog. */
        public Builder setOnCancelClickListener(String text, OnButtonClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(String text, OnButtonClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public MsgBottomDialog build() {
            return new MsgBottomDialog(this);
        }
    }
}
