/*
 * Turns horizontal drags into index steps over a list of label strings. onTouchEvent adds up
 * finger travel and converts each full tick spacing into a step, and moveTo clamps the index,
 * redraws and reports the old and new texts. onDraw places every item relative to the current
 * index, so the picked item sits at the centre. setValue sets the index and bound without calling
 * the listener.
 */
package com.belrorio.HiwearPlus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal ruler of items: one tick per item, a label every tenth, the picked item under the
 * centre line. Dragging left moves to later items.
 */
public class RulerWheel extends View {

    public interface OnWheelScrollListener {
        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);

        /** oldValue and newValue are the item texts. */
        void onChanged(RulerWheel wheel, Object oldValue, Object newValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;
    private List<String> data = new ArrayList<>();
    private int index;
    private int maxIndex;
    private OnWheelScrollListener listener;
    private float lastX;
    private float dragged;

    public RulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tick spacing of 10dp in pixels; each drag step and each tick position uses it.
        spacing = 10 * getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        // Only the bound is reset; the current index stays as it was.
        maxIndex = data.size() - 1;
        invalidate();
    }

    /** Puts item index under the centre; an index outside 0..maxIndex goes to the nearest end. */
    public void setValue(int index, int maxIndex) {
        this.maxIndex = maxIndex;
        this.index = Math.max(0, Math.min(index, maxIndex));
        invalidate();
    }

    public void setScrollingListener(OnWheelScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragged = 0;
                // Stops an enclosing scrolling parent from taking over the drag, and returning
                // true keeps the later MOVE and UP events coming here.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leftward motion makes dragged positive. With spacing 20px, a 45px drag left
                // gives 2 steps and keeps 5px. A drag of -25px gives -1 step, since the cast
                // rounds toward zero, and keeps -5px for the next move.
                dragged += lastX - event.getX();
                lastX = event.getX();
                int steps = (int) (dragged / spacing);
                if (steps != 0) {
                    dragged -= steps * spacing;
                    moveTo(index + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int newIndex) {
        // The upper bound is the smaller of maxIndex and the last item, so a maxIndex from
        // setValue larger than the list cannot index past its end.
        newIndex = Math.max(0, Math.min(newIndex, Math.min(maxIndex, data.size() - 1)));
        if (newIndex == index) {
            return;
        }
        String oldValue = data.get(index);
        index = newIndex;
        invalidate();
        if (listener != null) {
            listener.onChanged(this, oldValue, data.get(index));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.dialog_bottom_text));
        paint.setStrokeWidth(2);
        for (int i = 0; i < data.size(); i++) {
            // Example: width 400, spacing 20 and index 25 put item 20 at x 100 and item 30 at x
            // 300; items outside the view are skipped.
            float x = centerX + (i - index) * spacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every tenth index counted from item 0 gets a half-height tick and its label at the
            // top; the others get a quarter-height tick.
            boolean major = i % 10 == 0;
            canvas.drawLine(x, bottom, x, bottom - (major ? bottom / 2 : bottom / 4), paint);
            if (major) {
                canvas.drawText(data.get(i), x, paint.getTextSize(), paint);
            }
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.dialog_bottom_confirm));
        paint.setStrokeWidth(6);
        // The thick centre marker is drawn last so it stays above the ticks.
        canvas.drawLine(centerX, bottom, centerX, bottom * 0.3f, paint);
    }
}
