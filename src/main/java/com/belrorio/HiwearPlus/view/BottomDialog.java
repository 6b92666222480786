/*
 * A Builder collects the context, an optional content view, the title and the confirm listener,
 * and build() hands it to the private constructor. The title and content view are read once, when
 * build() runs. The confirm listener is looked up on the builder at each OK tap, so a later
 * setOnConfirmClickListener on the same builder still takes effect.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;

/**
 * A dialog at the bottom of the screen around a caller's view (a picker), with a title, Cancel
 * and OK. OK runs the confirm listener and closes the dialog.
 */
public class BottomDialog extends Dialog {

    private BottomDialog(Builder builder) {
        super(builder.context);
        // This must run before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        // The transparent background lets the layout's own shape show; bottom gravity with full
        // width and wrapped height docks the dialog along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView titleTv = findViewById(R.id.dialog_bottom_title_tv);
        titleTv.setText(builder.title);
        // A null title hides the title view, so no empty row takes space.
        titleTv.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        if (builder.contentView != null) {
            FrameLayout content = findViewById(R.id.dialog_bottom_content_fl);
            // addView throws if contentView already has a parent, so one view can sit in only one
            // dialog at a time.
            content.addView(builder.contentView);
        }
        findViewById(R.id.dialog_bottom_cancel_btn).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_bottom_confirm_btn).setOnClickListener(v -> {
            // The listener runs before dismiss; with no listener, OK just closes the dialog like
            // Cancel.
            if (builder.confirmListener != null) {
                builder.confirmListener.onClick(v);
            }
            dismiss();
        });
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private String title;
        private View.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnConfirmClickListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
