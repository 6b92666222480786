package com.belrorio.HiwearPlus.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Recolours an ImageView's icon in a single colour.
 */
public class ImageTintUtils {

    /** Tints with the colour resource colorRes. */
    public static void changeImageTint(Context context, ImageView imageView, int colorRes) {
        imageView.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
    }

    /** Tints with a hex colour without '#': "RRGGBB", or "AARRGGBB". */
    public static void changeImageTintRGB(ImageView imageView, String hex) {
        imageView.setColorFilter(Color.parseColor("#" + hex), PorterDuff.Mode.SRC_IN);
    }
}
