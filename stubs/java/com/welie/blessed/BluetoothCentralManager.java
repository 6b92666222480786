// Stand-in for blessed-android (com.welie.blessed): scans for and links to peripherals. The only
// peripheral in reach is the watch stand-in (watch.Watch); every result is told on the handler.
package com.welie.blessed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import watch.Watch;

public class BluetoothCentralManager {
    private final Context context;
    private final BluetoothCentralManagerCallback callback;
    private final Handler handler;
    private final Map<String, BluetoothPeripheral> peripherals = new HashMap<>();
    private boolean scanning;

    public BluetoothCentralManager(Context context, BluetoothCentralManagerCallback callback, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Reports the watch, which advertises while no phone is linked to it. */
    public void scanForPeripherals() {
        scanning = true;
        Watch watch = Watch.get();
        handler.post(() -> {
            if (scanning && !watch.isConnected()) {
                BluetoothPeripheral peripheral = getPeripheral(watch.getAddress());
                ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.getAddress()), null, -60,
                        SystemClock.elapsedRealtimeNanos());
                callback.onDiscoveredPeripheral(peripheral, result);
            }
        });
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The peripheral of the address; one that no watch has cannot be connected. */
    public BluetoothPeripheral getPeripheral(String address) {
        BluetoothPeripheral peripheral = peripherals.get(address.toUpperCase());
        if (peripheral == null) {
            Watch watch = Watch.get().getAddress().equalsIgnoreCase(address) ? Watch.get() : null;
            peripheral = new BluetoothPeripheral(watch, address.toUpperCase(), handler);
            peripherals.put(address.toUpperCase(), peripheral);
        }
        return peripheral;
    }

    /** Links to the peripheral and discovers its services. */
    public void connectPeripheral(BluetoothPeripheral peripheral, BluetoothPeripheralCallback peripheralCallback) {
        peripheral.callback = peripheralCallback;
        handler.post(() -> {
            if (peripheral.callback != peripheralCallback) {
                return;
            }
            if (peripheral.watch != null && peripheral.watch.connect(peripheral)) {
                peripheral.connected = true;
                callback.onConnectedPeripheral(peripheral);
                peripheralCallback.onServicesDiscovered(peripheral);
            } else {
                callback.onConnectionFailed(peripheral, HciStatus.CONNECTION_FAILED_ESTABLISHMENT);
            }
        });
    }

    /** Ends the link, or a connect not yet made. */
    public void cancelConnection(BluetoothPeripheral peripheral) {
        peripheral.callback = null;
        if (peripheral.connected) {
            peripheral.connected = false;
            peripheral.watch.disconnect();
            handler.post(() -> callback.onDisconnectedPeripheral(peripheral, HciStatus.SUCCESS));
        }
    }
}
