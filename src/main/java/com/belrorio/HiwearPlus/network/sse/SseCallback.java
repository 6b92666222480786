package com.belrorio.HiwearPlus.network.sse;

/**
 * The events of a server-sent-event stream; they arrive on OkHttp's thread.
 */
public interface SseCallback {
    void onOpen();

    /** The data of one event. */
    void onEvent(String data);

    /** The stream has ended. */
    void onClosed();

    void onFailure(String msg);
}
