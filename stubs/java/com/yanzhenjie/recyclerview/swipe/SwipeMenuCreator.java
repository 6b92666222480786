// Stand-in for the swipe-menu list's SwipeMenuCreator (com.yanzhenjie.recyclerview.swipe, served
// only for the old support library): fills the menus of the rows of one view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
