package com.brirolor.sportmodule.utils;

/**
 * Picks the map for MapInitUtils.
 */
public class MapUtil {

    /** 1 for the home market's map, 0 for the foreign map, by the phone's language. */
    public static int getMapType() {
        return SystemUtils.getSystemLanguageStatus() ? 1 : 0;
    }
}
