// Stand-in for the maker's library com.ys.module: status bar helper.
package com.ys.module.utils;

import android.content.Context;

public class StatusBarUtil {

    // Height of the status bar in pixels, from the system dimension.
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
