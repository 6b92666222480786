// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, not served): draws each
// data set's entries as a line over a value axis on the left and an x axis at the bottom, whose
// labels come from the axes' ValueFormatter, and the no-data text while it holds no data.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class LineChart extends View {

    /**
     * This stub never draws the description or the legend, and keeps them only so callers can
     * switch them; MPAndroidChart draws both when enabled, as they are by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * This stub never draws the right axis, whatever its switch; MPAndroidChart draws it when it
     * is enabled, as it is by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueFormatter valueFormatter = new ValueFormatter();
    private final float dp;
    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;
    private boolean touchEnabled = true;
    /** The share of each line drawn, from left to right; animateX runs it from 0 to 1. */
    private float phaseX = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The stand-in has no gestures of its own; false lets touches pass through the chart. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    public LineData getData() {
        return data;
    }

    /** Shows the data, with both axes' ranges and labels worked out from its entries. */
    public void setData(LineData data) {
        this.data = data;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            this.data = null;
        } else {
            xAxis.calculate(minX, maxX);
            axisLeft.calculate(minY, maxY);
        }
        invalidate();
    }

    /** Removes the data; the no-data text shows. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Draws the lines in from left to right over this many milliseconds. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setTextSize(axisLeft.textSize * dp);
        float labelWidth = 0;
        for (int i = 0; axisLeft.isEnabled() && i < axisLeft.mEntries.length; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getFormattedLabel(i)));
        }
        float left = getPaddingLeft() + labelWidth + 6 * dp;
        float right = getWidth() - getPaddingRight() - 12 * dp;
        float top = getPaddingTop() + 8 * dp;
        float bottom = getHeight() - getPaddingBottom() - xAxis.textSize * dp - 8 * dp;
        if (axisLeft.isEnabled()) {
            drawAxis(canvas, axisLeft, false, left, top, right, bottom);
        }
        // The x axis is always laid out below the plot here; MPAndroidChart's XAxis sits at the
        // top unless its position is set.
        if (xAxis.isEnabled()) {
            drawAxis(canvas, xAxis, true, left, top, right, bottom);
        }
        for (LineDataSet set : data.getDataSets()) {
            drawLine(canvas, set, left, top, right, bottom);
        }
    }

    private float toX(float x, float left, float right) {
        return left + (x - xAxis.mAxisMinimum) / (xAxis.mAxisMaximum - xAxis.mAxisMinimum) * (right - left);
    }

    private float toY(float y, float top, float bottom) {
        return bottom - (y - axisLeft.mAxisMinimum) / (axisLeft.mAxisMaximum - axisLeft.mAxisMinimum) * (bottom - top);
    }

    /** The labels, grid lines and axis line of one axis: the x axis below the chart, a y axis on its left. */
    private void drawAxis(Canvas canvas, AxisBase axis, boolean isX, float left, float top, float right, float bottom) {
        paint.setTextSize(axis.textSize * dp);
        paint.setStrokeWidth(dp);
        paint.setTextAlign(isX ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (int i = 0; i < axis.mEntries.length; i++) {
            float pos = isX ? toX(axis.mEntries[i], left, right) : toY(axis.mEntries[i], top, bottom);
            if (axis.drawGridLines) {
                paint.setColor(axis.gridColor);
                if (isX) {
                    canvas.drawLine(pos, top, pos, bottom, paint);
                } else {
                    canvas.drawLine(left, pos, right, pos, paint);
                }
            }
            paint.setColor(axis.textColor);
            if (isX) {
                canvas.drawText(axis.getFormattedLabel(i), pos, bottom + 4 * dp + paint.getTextSize(), paint);
            } else {
                canvas.drawText(axis.getFormattedLabel(i), left - 4 * dp, pos + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.drawAxisLine) {
            paint.setColor(axis.gridColor);
            if (isX) {
                canvas.drawLine(left, bottom, right, bottom, paint);
            } else {
                canvas.drawLine(left, top, left, bottom, paint);
            }
        }
    }

    /** The first phaseX of the set's points, joined straight or by curves, with fill, circles and values. */
    private void drawLine(Canvas canvas, LineDataSet set, float left, float top, float right, float bottom) {
        int count = Math.max(1, Math.round(set.getEntryCount() * phaseX));
        path.reset();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toX(e.getX(), left, right), y = toY(e.getY(), top, bottom);
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.mode == LineDataSet.Mode.CUBIC_BEZIER) {
                float mid = (prevX + x) / 2;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.drawFilled && set.fillDrawable != null) {
            Path fill = new Path(path);
            fill.lineTo(prevX, bottom);
            fill.lineTo(toX(set.getEntryForIndex(0).getX(), left, right), bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            set.fillDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            set.fillDrawable.draw(canvas);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.lineWidth * dp);
        paint.setColor(set.color);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toX(e.getX(), left, right), y = toY(e.getY(), top, bottom);
            if (set.drawCircles) {
                paint.setColor(set.circleColor);
                canvas.drawCircle(x, y, 4 * dp, paint);
                if (set.drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, 2 * dp, paint);
                }
            }
            if (data.drawValues) {
                paint.setColor(set.color);
                canvas.drawText(valueFormatter.getFormattedValue(e.getY()), x, y - 6 * dp, paint);
            }
        }
    }
}
