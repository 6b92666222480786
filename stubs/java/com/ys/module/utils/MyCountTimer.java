// Stand-in for the maker's library com.ys.module: a countdown that holds a button.
package com.ys.module.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public class MyCountTimer extends CountDownTimer {

    private final TextView view;
    private final int textRes;
    private final int bgRes;

    // While counting, the view is disabled and shows the seconds left; at the end it gets back
    // its text textRes, the background bgRes, and is enabled.
    public MyCountTimer(TextView view, int textRes, int bgRes, long millis) {
        super(millis, 1000);
        this.view = view;
        this.textRes = textRes;
        this.bgRes = bgRes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setText(String.format(Locale.getDefault(), "%s (%ds)",
                view.getContext().getString(textRes), (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        view.setText(textRes);
        view.setBackgroundResource(bgRes);
        view.setEnabled(true);
    }
}
