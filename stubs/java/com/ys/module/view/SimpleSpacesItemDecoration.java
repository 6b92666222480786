// Stand-in for the maker's library com.ys.module: spaces around the items of a RecyclerView.
package com.ys.module.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean top;
    private final boolean bottom;
    private final boolean left;
    private final boolean right;

    // Each item gets verticalSpace on its top and/or bottom side and horizontalSpace on its left
    // and/or right side, as the flags say.
    public SimpleSpacesItemDecoration(int horizontalSpace, int verticalSpace, boolean top, boolean bottom, boolean left, boolean right) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left ? horizontalSpace : 0, top ? verticalSpace : 0,
                right ? horizontalSpace : 0, bottom ? verticalSpace : 0);
    }
}
