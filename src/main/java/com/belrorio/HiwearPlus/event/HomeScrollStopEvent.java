package com.belrorio.HiwearPlus.event;

/**
 * EventBus event: the home page has stopped scrolling, at these offsets.
 */
public class HomeScrollStopEvent {
    public final int scrollX;
    public final int scrollY;

    public HomeScrollStopEvent(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
