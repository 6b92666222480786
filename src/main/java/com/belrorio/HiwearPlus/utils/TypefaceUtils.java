package com.belrorio.HiwearPlus.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Typefaces of titles and numbers, from the fonts built into Android.
 */
public class TypefaceUtils {

    /** Bold sans-serif for titles. */
    public static void setPingFangBold(TextView[] textViews) {
        for (TextView textView : textViews) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /** Condensed bold sans-serif for large numbers. */
    public static void setNumTypeface(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
    }
}
