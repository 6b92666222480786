/*
 * Keeps one shared list of skin listeners and calls each one when the skin changes.
 */
package com.brirolor.skin;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the skin has changed.
 */
public class SkinChangeHelper {
    private static final SkinChangeHelper instance = new SkinChangeHelper();
    private final List<SkinChangeListener> listeners = new ArrayList<>();

    public interface SkinChangeListener {
        void onSkinChange();
    }

    public static SkinChangeHelper getInstance() {
        return instance;
    }

    public void registerListener(SkinChangeListener listener) {
        // Registering the same listener twice adds it only once, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(SkinChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifySkinChange() {
        // Iterates over a copy, so a listener may register or unregister during its callback
        // without breaking the loop.
        for (SkinChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSkinChange();
        }
    }
}
