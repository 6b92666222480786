// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting, not served): an axis's
// range, its evenly spread labels (text from the ValueFormatter), grid and colours.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {

    public float mAxisMinimum;
    public float mAxisMaximum;
    /** The values that get a label, from the minimum to the maximum. */
    public float[] mEntries = new float[0];
    public float textSize = 10f;
    public int textColor = Color.BLACK;
    public int gridColor = Color.GRAY;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    private int labelCount = 6;
    private ValueFormatter valueFormatter = new ValueFormatter();

    /** Text size in dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** The labels are always spread evenly from the minimum to the maximum, both ends included. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the range to the data's, widened by one on each side when it is a single value. */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin == dataMax) {
            dataMin -= 1;
            dataMax += 1;
        }
        mAxisMinimum = dataMin;
        mAxisMaximum = dataMax;
        mEntries = new float[labelCount];
        for (int i = 0; i < labelCount; i++) {
            mEntries[i] = labelCount == 1 ? dataMin : dataMin + i * (dataMax - dataMin) / (labelCount - 1);
        }
    }

    /** The text of the label at this index of mEntries. */
    public String getFormattedLabel(int index) {
        return valueFormatter.getFormattedValue(mEntries[index]);
    }
}
