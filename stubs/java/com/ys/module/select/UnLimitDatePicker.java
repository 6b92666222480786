// Stand-in for the maker's library com.ys.module: a date picker dialog without a date range limit.
package com.ys.module.select;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UnLimitDatePicker {

    public interface OnDateSelectListener {
        // selectView is the DatePicker the date was picked on.
        void onSelect(Date showDate, View selectView);
    }

    private final DatePickerDialog dialog;

    // date is the first shown date as "yyyy-MM-dd"; today if it cannot be read.
    public UnLimitDatePicker(Context context, String date, OnDateSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            // keeps today
        }
        dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, day);
            listener.onSelect(picked.getTime(), view);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }
}
