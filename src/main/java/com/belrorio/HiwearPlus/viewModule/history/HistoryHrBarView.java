package com.belrorio.HiwearPlus.viewModule.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The data tab's heart-rate chart (fragment_history_all); it draws nothing, since nothing hands it data.
 */
public class HistoryHrBarView extends View {
    public HistoryHrBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
