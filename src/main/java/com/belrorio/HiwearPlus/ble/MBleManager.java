/*
 * Holds one shared BLE link to the watch, built on the blessed BluetoothCentralManager, whose
 * callbacks are delivered through the main-looper handler. A connect() runs through
 * onConnectedPeripheral and then onServicesDiscovered, which asks for a 247-byte MTU and switches
 * on UART TX notifications. Incoming values and read results fan out to the data listeners; link
 * and notification changes go to the state listeners. The connected, connecting and closing flags
 * steer reconnection: after a failed attempt or an unrequested loss, reconnectRun is posted 3 s
 * later while reconnect is on.
 */
package com.belrorio.HiwearPlus.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.ble.listener.BleDataListener;
import com.belrorio.HiwearPlus.ble.listener.BleScanListener;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.welie.blessed.BluetoothCentralManager;
import com.welie.blessed.BluetoothCentralManagerCallback;
import com.welie.blessed.BluetoothPeripheral;
import com.welie.blessed.BluetoothPeripheralCallback;
import com.welie.blessed.GattStatus;
import com.welie.blessed.HciStatus;
import com.welie.blessed.WriteType;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to the watch, the one class that reads and writes it: scanning, connecting (again by
 * itself after a lost link, while reconnecting is on), the watch's UART (writes, notifications)
 * and GATT reads. Every listener is told on the main thread; characteristics are named by their
 * UUID in upper case.
 */
public class MBleManager {
    /**
     * The phone writes to RX (writeData) and receives the watch's notifications on TX (enabled in
     * onServicesDiscovered).
     */
    private static final UUID UART = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9F");
    private static final UUID UART_RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9F");
    private static final UUID UART_TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9F");
    /**
     * Both delays are in milliseconds: 10 s of scanning and 3 s before each reconnect attempt.
     */
    private static final long SCAN_TIME = 10000;
    private static final long RECONNECT_DELAY = 3000;

    private static MBleManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothCentralManager central;
    /**
     * Copy-on-write lists let a listener add or remove itself from inside a callback while the
     * loops below iterate, without a ConcurrentModificationException.
     */
    private final List<BleDataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<BleStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private BleScanListener scanListener;
    /**
     * Volatile because writeData may run on any thread; each reader copies the field to a local
     * once, so one call sees a single peripheral.
     */
    private volatile BluetoothPeripheral peripheral;
    private volatile boolean connected;
    private boolean connecting;
    /**
     * Set by disconnect() when it ends a live link, so that the coming onDisconnectedPeripheral
     * posts no reconnect; cleared there afterwards.
     */
    private boolean closing;
    private boolean reconnect = true;

    /**
     * Lazily created under the class lock, so concurrent first calls still build one central
     * manager.
     */
    public static synchronized MBleManager getInstance() {
        if (instance == null) {
            instance = new MBleManager();
        }
        return instance;
    }

    private MBleManager() {
        central = new BluetoothCentralManager(MyApp.getApplication(), centralCallback, handler);
    }

    public void addBleDataListener(BleDataListener listener) {
        // The contains check keeps a listener registered twice from being called twice per event.
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void removeBleDataListener(BleDataListener listener) {
        dataListeners.remove(listener);
    }

    public void addConnectStateListener(BleStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeConnectStateListener(BleStateListener listener) {
        stateListeners.remove(listener);
    }

    public boolean isBluetoothEnabled() {
        return central.isBluetoothEnabled();
    }

    /** Scans for 10 s, or until stopScan; the listener hears of each watch found. */
    public void startScan(BleScanListener listener) {
        scanListener = listener;
        // With Bluetooth off the listener fails at once and no timeout is posted.
        if (!central.isBluetoothEnabled()) {
            listener.onScanFail();
            return;
        }
        central.scanForPeripherals();
        listener.onScanStart();
        // The old timeout is dropped first, so a new scan gets its full 10 s rather than being
        // stopped by an earlier scan's timer.
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(scanTimeout, SCAN_TIME);
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        // onScanStop is reported only when a scan was actually running.
        if (central.isScanning()) {
            central.stopScan();
            if (scanListener != null) {
                scanListener.onScanStop();
            }
        }
    }

    private final Runnable scanTimeout = this::stopScan;

    public boolean isScanning() {
        return central.isScanning();
    }

    /** Links to the watch of the address, and turns reconnecting on. */
    public void connect(String mac) {
        // An existing link or attempt is cancelled first; since disconnect() sets closing when
        // linked, the old link's disconnect callback posts no reconnect.
        if (peripheral != null && (connected || connecting)) {
            disconnect();
        }
        reconnect = true;
        // A pending retry is dropped so it cannot start a second connect during this one.
        handler.removeCallbacks(reconnectRun);
        peripheral = central.getPeripheral(mac);
        connecting = true;
        for (BleStateListener listener : stateListeners) {
            listener.onStartConnect();
        }
        central.connectPeripheral(peripheral, peripheralCallback);
    }

    /** Ends the link, or the connect under way; the link is not made again by itself. */
    public void disconnect() {
        handler.removeCallbacks(reconnectRun);
        if (peripheral != null && (connected || connecting)) {
            closing = connected;
            connecting = false;
            central.cancelConnection(peripheral);
        }
    }

    /** Whether a lost link is made again by itself. */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
        if (!reconnect) {
            handler.removeCallbacks(reconnectRun);
        }
    }

    /**
     * Runs only when nothing linked or started meanwhile; it reuses the last address, and
     * connect() turns reconnect back on.
     */
    private final Runnable reconnectRun = () -> {
        if (!connected && !connecting && peripheral != null) {
            connect(peripheral.getAddress());
        }
    };

    public boolean isConnect() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public String getDeviceName() {
        BluetoothPeripheral p = peripheral;
        return p == null || p.getName() == null ? "" : p.getName();
    }

    public String getDeviceAddress() {
        BluetoothPeripheral p = peripheral;
        return p == null ? "" : p.getAddress();
    }

    public int getPeripheralMtu() {
        BluetoothPeripheral p = peripheral;
        // 23 bytes is the BLE default ATT MTU, reported when there is no peripheral.
        return p == null ? 23 : p.getCurrentMtu();
    }

    /** Reads a characteristic; the value comes to the BleDataListeners. False when it cannot be read. */
    public boolean readData(String serviceUuid, String characteristicUuid) {
        BluetoothPeripheral p = peripheral;
        // The connected check comes first and short-circuits, so the peripheral is not touched
        // while unlinked.
        return connected && p.readCharacteristic(UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid));
    }

    /** Writes to the watch's UART; true when the bytes were taken. Any thread may call it. */
    public boolean writeData(byte[] data) {
        BluetoothPeripheral p = peripheral;
        // UART writes go without response, so the watch sends no GATT acknowledgement; the other
        // overload writes with response.
        return connected && p.writeCharacteristic(UART, UART_RX, data, WriteType.WITHOUT_RESPONSE);
    }

    /** Writes to another characteristic (the firmware update's); the outcome comes to onWrite. */
    public boolean writeData(String serviceUuid, String characteristicUuid, byte[] data) {
        BluetoothPeripheral p = peripheral;
        return connected && p.writeCharacteristic(UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), data, WriteType.WITH_RESPONSE);
    }

    /** Switches notifications of a characteristic on; the BleStateListeners hear onNotifySuccess. */
    public boolean setNotify(String serviceUuid, String characteristicUuid) {
        BluetoothPeripheral p = peripheral;
        return connected && p.setNotify(UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), true);
    }

    private static String name(BluetoothGattCharacteristic characteristic) {
        // Java gives UUID strings in lower case; listeners receive them upper-cased.
        return characteristic.getUuid().toString().toUpperCase();
    }

    private final BluetoothCentralManagerCallback centralCallback = new BluetoothCentralManagerCallback() {
        @Override
        public void onDiscoveredPeripheral(BluetoothPeripheral found, ScanResult scanResult) {
            if (scanListener != null) {
                scanListener.onDiscoverDevice(found, scanResult);
            }
        }

        @Override
        public void onConnectedPeripheral(BluetoothPeripheral linked) {
            // Flags change before listeners run, so isConnect() is already true inside
            // onConnectSuccess.
            connecting = false;
            connected = true;
            for (BleStateListener listener : stateListeners) {
                listener.onConnectSuccess();
            }
        }

        @Override
        public void onConnectionFailed(BluetoothPeripheral failed, HciStatus status) {
            connecting = false;
            for (BleStateListener listener : stateListeners) {
                listener.onConnectFail(failed.getAddress());
            }
            // A failed attempt is retried 3 s later while reconnecting is on, and again after each
            // further failure.
            if (reconnect) {
                handler.postDelayed(reconnectRun, RECONNECT_DELAY);
            }
        }

        @Override
        public void onDisconnectedPeripheral(BluetoothPeripheral lost, HciStatus status) {
            // Cleared before the listeners run, so writes made from onDisConnected are refused.
            connected = false;
            for (BleStateListener listener : stateListeners) {
                listener.onDisConnected(lost.getAddress());
            }
            // Only a loss that disconnect() did not ask for is retried; closing is reset
            // afterwards so the next unrequested loss reconnects.
            if (reconnect && !closing) {
                handler.postDelayed(reconnectRun, RECONNECT_DELAY);
            }
            closing = false;
        }
    };

    private final BluetoothPeripheralCallback peripheralCallback = new BluetoothPeripheralCallback() {
        @Override
        public void onServicesDiscovered(BluetoothPeripheral linked) {
            // The larger MTU is requested before notifications are switched on; getPeripheralMtu
            // returns the negotiated value once it is applied.
            linked.requestMtu(247);
            linked.setNotify(UART, UART_TX, true);
        }

        @Override
        public void onNotificationStateUpdate(BluetoothPeripheral linked, BluetoothGattCharacteristic characteristic, GattStatus status) {
            for (BleStateListener listener : stateListeners) {
                // Each state listener hears success or failure with the characteristic's
                // upper-case UUID.
                if (status == GattStatus.SUCCESS) {
                    listener.onNotifySuccess(name(characteristic));
                } else {
                    listener.onNotifyFail(name(characteristic));
                }
            }
        }

        @Override
        public void onCharacteristicUpdate(BluetoothPeripheral linked, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
            // The GATT status is not checked: notifications and read results alike reach every
            // data listener with their bytes.
            for (BleDataListener listener : dataListeners) {
                listener.onChange(name(characteristic), value);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothPeripheral linked, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
            for (BleDataListener listener : dataListeners) {
                // The write's GATT status is reduced to a boolean for each data listener.
                listener.onWrite(name(characteristic), status == GattStatus.SUCCESS);
            }
        }
    };
}
