// Stand-in for the wheel picker library com.weigan.loopview: a looping wheel of text rows. The
// middle row, between the two dividers, is the selection; a drag turns the wheel a row per row
// height, and the listener hears the new selection when the finger lifts.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selected;
    private int centerTextColor = Color.BLACK;
    private int outerTextColor = Color.GRAY;
    private int dividerColor = Color.LTGRAY;
    private OnItemSelectedListener listener;
    private float downY;
    private int downSelected;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** The text size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerTextColor = color;
        invalidate();
    }

    /** The selection keeps its index, moved onto the last row when the list is shorter. */
    public void setItems(List<String> items) {
        this.items = items;
        selected = Math.max(0, Math.min(selected, items.size() - 1));
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (rowHeight() * ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float row = rowHeight();
        paint.setColor(dividerColor);
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, paint);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, paint);
        if (items.isEmpty())
            return;
        // The rows are drawn flat, one row height apart and all at the same size, unlike the
        // library's wheel, which draws them on a curve and squeezes them toward its edges.
        for (int r = -ROWS / 2; r <= ROWS / 2; r++) {
            paint.setColor(r == 0 ? centerTextColor : outerTextColor);
            String text = items.get(Math.floorMod(selected + r, items.size()));
            canvas.drawText(text, getWidth() / 2f, middle + r * row - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                break;
            // The wheel only follows the finger and has no fling, so it stops where the finger
            // lifts, unlike the library's wheel, which coasts on after a fling and then settles on
            // a row.
            case MotionEvent.ACTION_MOVE:
                selected = Math.floorMod(downSelected - Math.round((event.getY() - downY) / rowHeight()), items.size());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (selected != downSelected && listener != null)
                    listener.onItemSelected(selected);
                break;
        }
        return true;
    }
}
