package com.belrorio.HiwearPlus.base.title;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.R;

/**
 * The bar at the top of each screen: a back button that ends the screen unless a callback is
 * set, the title, and a right button shown as an image or as text.
 */
public class TitleBar extends RelativeLayout {
    private final ImageView leftImg;
    private final TextView titleTv;
    private final ImageView rightImg;
    private final TextView rightTv;
    private RightCallback rightCallback;

    public interface RightCallback {
        void rightClick(View view);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        leftImg = findViewById(R.id.title_left_img);
        titleTv = findViewById(R.id.title_text_tv);
        rightImg = findViewById(R.id.title_right_img);
        rightTv = findViewById(R.id.title_right_tv);
        leftImg.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        OnClickListener right = v -> {
            if (rightCallback != null) {
                rightCallback.rightClick(v);
            }
        };
        rightImg.setOnClickListener(right);
        rightTv.setOnClickListener(right);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitle(String title, int color) {
        titleTv.setText(title);
        titleTv.setTextColor(color);
    }

    public void setTitle(int strRes, int color) {
        setTitle(getContext().getString(strRes), color);
    }

    public void setLeftImage(int res) {
        leftImg.setImageResource(res);
        leftImg.setVisibility(VISIBLE);
    }

    /** Shows or hides the back button. */
    public void setVis(boolean visible) {
        leftImg.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Replaces the back button's default action, which ends the screen. */
    public void setCallback(OnClickListener callback) {
        leftImg.setOnClickListener(callback);
    }

    public void setRightImage(int res) {
        rightImg.setImageResource(res);
        rightImg.setVisibility(VISIBLE);
        rightTv.setVisibility(GONE);
    }

    public void setRightBtnText(int strRes, int color) {
        rightTv.setText(strRes);
        rightTv.setTextColor(color);
        rightTv.setVisibility(VISIBLE);
        rightImg.setVisibility(GONE);
    }

    public void setRightCallback(RightCallback callback) {
        rightCallback = callback;
    }

    public void setRightBtnCallback(RightCallback callback) {
        rightCallback = callback;
    }

    /** The bar's background colour, as a colour resource. */
    public void setTitleBg(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** The bar's background, as a drawable resource. */
    public void setTitleBackgroundRes(int res) {
        setBackgroundResource(res);
    }
}
