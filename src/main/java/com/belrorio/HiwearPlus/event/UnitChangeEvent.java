package com.belrorio.HiwearPlus.event;

/**
 * EventBus event: the distance unit is now metric or imperial.
 */
public class UnitChangeEvent {
    private final boolean metric;

    public UnitChangeEvent(boolean metric) {
        this.metric = metric;
    }

    public boolean isMetric() {
        return metric;
    }
}
