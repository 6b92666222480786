package com.brirolor.skin;

/**
 * The app's two skins; attrType is the skin's index in the theme chooser and in the settings.
 */
public enum SkinType {
    SKIN_LIST_LIGHT(0),
    SKIN_LIST_DARK(1);

    private final int attrType;

    SkinType(int attrType) {
        this.attrType = attrType;
    }

    public int getAttrType() {
        return attrType;
    }

    /** The skin of the index; the light one for any other value. */
    public static SkinType valueOf(int attrType) {
        return attrType == SKIN_LIST_DARK.attrType ? SKIN_LIST_DARK : SKIN_LIST_LIGHT;
    }
}
