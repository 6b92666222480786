package com.belrorio.HiwearPlus.observerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens that a sync of the watch's data has finished.
 */
public class DataSyncHelper {
    private static final DataSyncHelper instance = new DataSyncHelper();
    private final List<DataSyncListener> listeners = new CopyOnWriteArrayList<>();

    public static DataSyncHelper getInstance() {
        return instance;
    }

    public void registerListener(DataSyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(DataSyncListener listener) {
        listeners.remove(listener);
    }

    public void notifyDataSyncSuccess(int syncType) {
        for (DataSyncListener listener : listeners) {
            listener.onDataSyncSuccess(syncType);
        }
    }

    public interface DataSyncListener {
        void onDataSyncSuccess(int syncType);
    }
}
