package com.belrorio.HiwearPlus.ble.listener;

/**
 * Receives what the watch sends: notifications and read results (onChange, with the
 * characteristic's UUID in upper case) and the outcome of each characteristic write.
 */
public interface BleDataListener {
    void onChange(String uuid, byte[] value);

    void onWrite(String uuid, boolean success);
}
