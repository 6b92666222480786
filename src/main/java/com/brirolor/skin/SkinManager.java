package com.brirolor.skin;

import android.app.Activity;

/**
 * Holds the current skin and applies its theme to an activity.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();
    private SkinType curSkinType = SkinType.SKIN_LIST_LIGHT;

    public static SkinManager getInstance() {
        return instance;
    }

    public SkinType getCurSkinType() {
        return curSkinType;
    }

    public void setCurSkinType(SkinType curSkinType) {
        this.curSkinType = curSkinType;
    }

    /** Applies the theme of the skin ("" light, "dark") to the views the activity inflates next. */
    public void changeSkin(Activity activity, String skinName) {
        activity.setTheme("dark".equals(skinName) ? R.style.AppTheme_Dark : R.style.AppTheme_Light);
    }
}
