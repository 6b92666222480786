// Stand-in for the maker's library com.ys.module: a one-line TextView whose text scrolls as a marquee.
package com.ys.module.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    // The marquee only runs on a focused view, so this one always counts as focused.
    @Override
    public boolean isFocused() {
        return true;
    }
}
