/*
 * Builds a dimmed overlay in code that holds a white card with a month header, a weekday row and a
 * 6-by-7 grid of day cells. showView resets the shown month to the current one, and fill writes
 * the day numbers into the grid. The arrows call moveMonth, which refuses months after now. A day
 * tap goes to pick, which turns the cell back into a date using the same month field that fill
 * used.
 */
package com.belrorio.HiwearPlus.view.calendar;

import static com.ys.module.utils.DateUtils.YYYY_MM_DD_SHOW;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar over the screen, hidden until {@link #showView()}. A tap on a day up to today
 * hides it and hands the day to the listener as YYYY_MM_DD_SHOW; a tap beside the month hides it.
 */
public class MyCalendarView extends LinearLayout {

    public interface OnDateSelectListener {
        void onDateSelect(String date);
    }

    private final Calendar month = Calendar.getInstance();
    private final TextView titleTv;
    private final TextView[] dayTvs = new TextView[42];
    private OnDateSelectListener listener;

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(ContextCompat.getColor(context, R.color.calendar_dim));
        setVisibility(GONE);
        // The overlay hides itself on tap; the card is clickable, so taps on it are consumed there
        // and never reach this listener.
        setOnClickListener(v -> setVisibility(GONE));
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        card.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        card.setClickable(true);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);
        addView(card, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout header = row(card);
        cell(header, "<").setOnClickListener(v -> moveMonth(-1));
        titleTv = cell(header, "");
        cell(header, ">").setOnClickListener(v -> moveMonth(1));
        LinearLayout week = row(card);
        // The weekday array is indexed by Calendar constants, SUNDAY 1 through SATURDAY 7, so the
        // header starts on Sunday.
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            cell(week, weekdays[i]);
        }
        for (int i = 0; i < dayTvs.length; i++) {
            // A new row starts every seventh cell, and other cells join the row of the cell before
            // them. This gives 6 rows, enough for a 31-day month that starts on Saturday (offset
            // 6, last day in cell 36).
            LinearLayout days = i % 7 == 0 ? row(card) : (LinearLayout) dayTvs[i - 1].getParent();
            final int cell = i;
            dayTvs[i] = cell(days, "");
            dayTvs[i].setOnClickListener(v -> pick(cell));
        }
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Shows this month's calendar. */
    public void showView() {
        month.setTimeInMillis(System.currentTimeMillis());
        // Day 1, keeping the current time of day, which moveMonth and fill then compare against
        // now.
        month.set(Calendar.DAY_OF_MONTH, 1);
        fill();
        setVisibility(VISIBLE);
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        parent.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight((int) (36 * getResources().getDisplayMetrics().density));
        tv.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.calendar_day_text));
        tv.setText(text);
        row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /** Moves one month back or forward; not past the current month. */
    private void moveMonth(int step) {
        Calendar next = (Calendar) month.clone();
        next.add(Calendar.MONTH, step);
        // Example: from the first of the current month, +1 gives the first of next month, which is
        // after now and is refused.
        if (!next.after(Calendar.getInstance())) {
            month.setTime(next.getTime());
            fill();
        }
    }

    /** Writes the month's days into the grid, Sunday first; days after today cannot be tapped. */
    private void fill() {
        titleTv.setText(new SimpleDateFormat("yyyy/MM", Locale.US).format(month.getTime()));
        // The number of blank cells before day 1: 0 when the month starts on Sunday, 3 when it
        // starts on Wednesday, so day 1 lands in cell 3.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) month.clone();
        long now = System.currentTimeMillis();
        for (int i = 0; i < dayTvs.length; i++) {
            int dayOfMonth = i - offset + 1;
            boolean inMonth = dayOfMonth >= 1 && dayOfMonth <= days;
            // Cells outside the month reuse day 1 so set never rolls into another month; their
            // text is blank and they are disabled.
            day.set(Calendar.DAY_OF_MONTH, inMonth ? dayOfMonth : 1);
            dayTvs[i].setText(inMonth ? String.valueOf(dayOfMonth) : "");
            // A disabled cell fires no click, so pick only sees days of this month not later than
            // now. Today passes because its time of day is the one kept from showView.
            dayTvs[i].setEnabled(inMonth && day.getTimeInMillis() <= now);
        }
    }

    private void pick(int cell) {
        Calendar day = (Calendar) month.clone();
        // Uses the same offset as fill, taken from the unchanged month field, so the cell maps
        // back to the number it shows.
        day.set(Calendar.DAY_OF_MONTH, cell - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1);
        setVisibility(GONE);
        if (listener != null) {
            listener.onDateSelect(YYYY_MM_DD_SHOW.format(day.getTime()));
        }
    }
}
