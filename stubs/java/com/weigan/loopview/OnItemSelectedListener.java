// Stand-in for the wheel picker library com.weigan.loopview: hears the row chosen on a LoopView.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
