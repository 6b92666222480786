package me.panpf.sketch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stands in for the image view of the Sketch image library (not served): the head pictures are
 * loaded into it as into any ImageView.
 */
public class SketchImageView extends AppCompatImageView {
    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
