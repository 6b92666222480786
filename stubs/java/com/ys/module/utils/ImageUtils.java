// Stand-in for the maker's library com.ys.module: image loading.
package com.ys.module.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtils {

    // Loads a head image from a file path or URL; defaultRes is shown meanwhile and when it fails.
    public static void loadHead(String path, ImageView view, int defaultRes) {
        Glide.with(view).load(path).placeholder(defaultRes).error(defaultRes).into(view);
    }
}
