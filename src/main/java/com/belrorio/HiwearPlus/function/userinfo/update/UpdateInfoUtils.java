/*
 * A single shared registry of UserListener objects. Screens register with addListener and leave
 * with removeListener, and updateUserInfo calls update on each registered listener.
 */
package com.belrorio.HiwearPlus.function.userinfo.update;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show the user's profile that it has changed.
 */
public class UpdateInfoUtils {
    private static final UpdateInfoUtils instance = new UpdateInfoUtils();
    /**
     * The copy-on-write list lets a listener remove itself during updateUserInfo without breaking
     * the loop.
     */
    private final List<UserListener> listeners = new CopyOnWriteArrayList<>();

    public static UpdateInfoUtils init() {
        return instance;
    }

    public void addListener(UserListener listener) {
        // The same listener is never stored twice, so it gets one update per call.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(UserListener listener) {
        listeners.remove(listener);
    }

    public void updateUserInfo() {
        for (UserListener listener : listeners) {
            listener.update();
        }
    }
}
