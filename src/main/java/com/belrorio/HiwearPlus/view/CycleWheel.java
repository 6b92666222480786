/*
 * The dial keeps min, max and value, and clamps value into that range both in setValue and while
 * dragging. Touch handling turns finger travel into whole steps of one. onDraw repaints the ring,
 * the arc, the number and the unit label from those fields, and getCurrValue reads the chosen
 * number back.
 */
package com.belrorio.HiwearPlus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.R;

/**
 * A round dial of a whole number between a minimum and a maximum: the arc shows where the value
 * lies in the range, the centre shows the value and its unit (kg or lb). Dragging right or up
 * raises the value by one a step.
 */
public class CycleWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The finger travel in pixels (8 dp) that makes one step.
     */
    private final float spacing;
    private boolean metric = true;
    private int min;
    private int max;
    private int value;
    private float lastX;
    private float lastY;
    /**
     * Drag distance not yet turned into a step, carried across move events so that slow drags
     * still add up.
     */
    private float dragged;

    public CycleWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = 8 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
        invalidate();
    }

    /** The range and the value, which is kept inside the range. */
    public void setValue(int min, int max, int value) {
        this.min = min;
        this.max = max;
        this.value = Math.max(min, Math.min(value, max));
        invalidate();
    }

    public int getCurrValue() {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = 0;
                // Stops a scrolling parent from taking over the gesture once the finger is down on
                // the dial.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving right raises x and moving up lowers y, so both count as positive; for
                // example, 5 px right and 3 px up add 8.
                dragged += event.getX() - lastX + lastY - event.getY();
                lastX = event.getX();
                lastY = event.getY();
                // The cast truncates toward zero, so downward drags step down the same way; for
                // example, at density 2 the spacing is 16 px, and a drag of 35 gives 2 steps and
                // leaves 3.
                int steps = (int) (dragged / spacing);
                if (steps != 0) {
                    dragged -= steps * spacing;
                    // At either end the value stays clamped, and the extra drag is used up without
                    // effect.
                    value = Math.max(min, Math.min(value + steps, max));
                    invalidate();
                }
                return true;
            // Up, cancel and other actions get View's default handling.
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 8 dp, and the radius is inset by a full stroke so the ring stays inside
        // the view.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.dialog_bottom_text));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.dialog_bottom_confirm));
        // The guard avoids dividing by zero when max is not above min; for example, with min 30,
        // max 150 and value 60, the sweep is 360 * 30 / 120 = 90 degrees.
        float sweep = max > min ? 360f * (value - min) / (max - min) : 0;
        canvas.drawArc(oval, -90, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.dialog_bottom_title));
        // The number is drawn at half the radius, with its baseline at the centre; the unit goes a
        // third of the radius lower, at a fifth of the radius.
        paint.setTextSize(radius / 2);
        canvas.drawText(String.valueOf(value), cx, cy, paint);
        paint.setTextSize(radius / 5);
        canvas.drawText(getContext().getString(metric ? R.string.kg_text : R.string.unit_lb), cx, cy + radius / 3, paint);
    }
}
