// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, not served): the chart's
// legend, which this stand-in never draws; only its switch is kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
