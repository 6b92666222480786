// Stand-in for the swipe-menu list's SwipeMenuItem (com.yanzhenjie.recyclerview.swipe, served only
// for the old support library): one button of a row's menu.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

public class SwipeMenuItem {

    private final Context context;
    int backgroundColor = Color.GRAY;
    String text = "";
    int textColor = Color.WHITE;
    /** Width in pixels. */
    int width;
    /** Height in pixels, or MATCH_PARENT for the row's height. */
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(int resId) {
        text = context.getString(resId);
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
