// Stand-in for the swipe-menu list's SwipeMenuItemClickListener (com.yanzhenjie.recyclerview.swipe,
// served only for the old support library): hears a tap on a menu item.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
