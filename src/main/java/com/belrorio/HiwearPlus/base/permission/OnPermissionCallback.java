package com.belrorio.HiwearPlus.base.permission;

import java.util.List;

public interface OnPermissionCallback {
    /** isAll: every asked permission is granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** quick: a permission is denied for good, so only the app's settings can grant it. */
    void noPermission(List<String> denied, boolean quick);
}
