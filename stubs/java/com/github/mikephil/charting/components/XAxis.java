// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting, not served): the horizontal
// axis, drawn below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** The stand-in draws the axis at the bottom, the one position there is. */
    public void setPosition(XAxisPosition position) {
    }
}
