package com.belrorio.HiwearPlus.event;

/**
 * Posted on EventBus when the watch reports the state of a firmware update (frame 0x13 key 2): 2,
 * 3 or 4 for the watch's states 1, 3 and 2.
 */
public class OtaStatusEvent {
    private final int state;

    public OtaStatusEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
