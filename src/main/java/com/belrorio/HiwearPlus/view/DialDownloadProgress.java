package com.belrorio.HiwearPlus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress of a transfer over a dial preview: a dark veil that draws back from the bottom up
 * as the progress (0..100) grows.
 */
public class DialDownloadProgress extends View {
    private final Paint paint = new Paint();
    private int progress;

    public DialDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
    }
}
