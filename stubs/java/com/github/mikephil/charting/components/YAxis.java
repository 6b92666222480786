// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting, not served): a value axis,
// drawn on the chart's left side.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    /** Leaves a tenth of the data's range free above and below it, so the line is not cut. */
    @Override
    public void calculate(float dataMin, float dataMax) {
        float space = (dataMax - dataMin) / 10f;
        super.calculate(dataMin - space, dataMax + space);
    }
}
