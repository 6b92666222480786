/*
 * Holds StepDataCallback screens in one shared instance and pushes today's step totals to each of
 * them in registration order.
 */
package com.belrorio.HiwearPlus.databaseMoudle.step;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens of today's step totals as the watch sends them.
 */
public class StepDataHelper {
    private static final StepDataHelper instance = new StepDataHelper();
    /**
     * A copy-on-write list lets a callback register or unregister while notifyCurrentTotalData is
     * looping. The loop works on the list as it was when the loop began.
     */
    private final List<StepDataCallback> callbacks = new CopyOnWriteArrayList<>();

    public static StepDataHelper getInstance() {
        return instance;
    }

    public void registerCallback(StepDataCallback callback) {
        // Registering the same callback twice keeps a single entry, so it is told only once per
        // update.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unRegisterCallback(StepDataCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyCurrentTotalData(DayStepEntity todayTotalStepData) {
        for (StepDataCallback callback : callbacks) {
            callback.onCurrentTotalData(todayTotalStepData);
        }
    }

    public interface StepDataCallback {
        void onCurrentTotalData(DayStepEntity todayTotalStepData);

        void onGet15MinuteDataList();
    }
}
