// Stand-in for the swipe-menu list's SwipeMenuBridge (com.yanzhenjie.recyclerview.swipe, served
// only for the old support library): which row's menu item was tapped.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {

    private final int adapterPosition;
    private final int position;

    SwipeMenuBridge(int adapterPosition, int position) {
        this.adapterPosition = adapterPosition;
        this.position = position;
    }

    /** The row's position in the adapter. */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** The item's position in the menu. */
    public int getPosition() {
        return position;
    }
}
