package com.belrorio.HiwearPlus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The time block of the face editor, which the finger moves over the preview. Its position is
 * its left and top margins in the parent, kept inside the screen (setScreenWidth/Height); on a
 * round screen (shape 2) its centre stays inside the circle.
 */
public class DragView extends LinearLayout {
    private int screenShape;
    private int screenWidth;
    private int screenHeight;
    private boolean dragAble = true;
    private float lastX, lastY;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeviceScreenShape(int screenShape) {
        this.screenShape = screenShape;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragAble) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(getLeft() + (int) (event.getRawX() - lastX), getTop() + (int) (event.getRawY() - lastY));
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int left, int top) {
        int w = getWidth(), h = getHeight();
        left = Math.max(0, Math.min(left, screenWidth - w));
        top = Math.max(0, Math.min(top, screenHeight - h));
        if (screenShape == 2) {
            // The centre is pulled back onto the circle that keeps the block's half size off the rim.
            double cx = left + w / 2.0 - screenWidth / 2.0, cy = top + h / 2.0 - screenHeight / 2.0;
            double r = Math.max(0, Math.min(screenWidth, screenHeight) / 2.0 - Math.max(w, h) / 2.0);
            double d = Math.hypot(cx, cy);
            if (d > r) {
                left = (int) (screenWidth / 2.0 + cx * r / d - w / 2.0);
                top = (int) (screenHeight / 2.0 + cy * r / d - h / 2.0);
            }
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMarginStart(left);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
        layout(left, top, left + w, top + h);
    }
}
