// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting, not served): the data sets
// of a line chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets;
    public boolean drawValues = true;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** Whether each entry's value is written above its point. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
