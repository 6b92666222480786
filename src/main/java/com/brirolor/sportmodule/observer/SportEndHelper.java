/*
 * Keeps one shared list of listeners and calls each one when notifySportEnd runs. Registering a
 * listener that is already in the list does nothing, so each listener hears an end once.
 */
package com.brirolor.sportmodule.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered pages that a sport session has ended and its record is stored.
 */
public class SportEndHelper {
    private static final SportEndHelper instance = new SportEndHelper();
    private final List<SportEndListener> listeners = new ArrayList<>();

    public interface SportEndListener {
        void onSportEnd();
    }

    public static SportEndHelper getInstance() {
        return instance;
    }

    public void registerListener(SportEndListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(SportEndListener listener) {
        listeners.remove(listener);
    }

    public void notifySportEnd() {
        // The loop runs over a copy, so a listener can unregister itself inside onSportEnd without
        // breaking the loop.
        for (SportEndListener listener : new ArrayList<>(listeners)) {
            listener.onSportEnd();
        }
    }
}
