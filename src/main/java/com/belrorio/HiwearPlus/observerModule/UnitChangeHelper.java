package com.belrorio.HiwearPlus.observerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens that the distance or temperature unit has changed.
 */
public class UnitChangeHelper {
    private static final UnitChangeHelper instance = new UnitChangeHelper();
    private final List<UnitChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static UnitChangeHelper getInstance() {
        return instance;
    }

    public void registerListener(UnitChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(UnitChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyUnitChange() {
        for (UnitChangeListener listener : listeners) {
            listener.onUnitChange();
        }
    }

    public interface UnitChangeListener {
        void onUnitChange();
    }
}
