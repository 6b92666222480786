// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting, not served): turns an
// axis value into its label.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("0.#");

    /** The label of an axis value; by default the value with at most one decimal. */
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
