package com.belrorio.HiwearPlus.observerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens of a new step target.
 */
public class TargetHelper {
    private static final TargetHelper instance = new TargetHelper();
    private final List<TargetListener> listeners = new CopyOnWriteArrayList<>();

    public static TargetHelper getInstance() {
        return instance;
    }

    public void registerListener(TargetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(TargetListener listener) {
        listeners.remove(listener);
    }

    public void notify(String targetValue) {
        for (TargetListener listener : listeners) {
            listener.onCurrentTarget(targetValue);
        }
    }

    public interface TargetListener {
        void onCurrentTarget(String targetValue);
    }
}
