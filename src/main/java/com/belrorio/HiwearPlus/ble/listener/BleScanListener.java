package com.belrorio.HiwearPlus.ble.listener;

import android.bluetooth.le.ScanResult;

import com.welie.blessed.BluetoothPeripheral;

/**
 * The progress of a scan for watches, told on the main thread.
 */
public interface BleScanListener {
    void onScanStart();

    void onDiscoverDevice(BluetoothPeripheral peripheral, ScanResult result);

    void onScanStop();

    void onScanFail();
}
