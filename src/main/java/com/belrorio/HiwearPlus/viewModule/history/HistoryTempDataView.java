package com.belrorio.HiwearPlus.viewModule.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The data tab's temperature chart (fragment_history_all); it draws nothing, since nothing hands it data.
 */
public class HistoryTempDataView extends View {
    public HistoryTempDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
