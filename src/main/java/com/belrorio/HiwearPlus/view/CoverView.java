package com.belrorio.HiwearPlus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The screen of the watch in a preview: its children are cut to its bounds, or to the circle
 * inside them for a round watch.
 */
public class CoverView extends RelativeLayout {
    private final Path clip = new Path();
    private boolean circle;

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clip.reset();
        if (circle) {
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            clip.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
