package com.brirolor.sportmodule.proxy;

/**
 * Draws on the map of a screen through its wrapper.
 */
public class MapDrawHelper {
    private final IMapWrapper mapWrapper;

    public MapDrawHelper(IMapWrapper mapWrapper) {
        this.mapWrapper = mapWrapper;
    }
}
