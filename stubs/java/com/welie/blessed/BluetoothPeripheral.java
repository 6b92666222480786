// Stand-in for blessed-android (com.welie.blessed): a peripheral in reach. Its radio is the
// watch stand-in (watch.Watch): reads, writes and notifications go to and come from it, and every
// result is told on the central's handler, as the library does.
package com.welie.blessed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import java.util.UUID;
import java.util.function.Consumer;

import watch.Watch;

public class BluetoothPeripheral implements Watch.Link {
    final Watch watch;
    private final String address;
    private final Handler handler;
    BluetoothPeripheralCallback callback;
    boolean connected;
    private int mtu = 23;

    BluetoothPeripheral(Watch watch, String address, Handler handler) {
        this.watch = watch;
        this.address = address;
        this.handler = handler;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return watch == null ? null : watch.getName();
    }

    public int getCurrentMtu() {
        return mtu;
    }

    public boolean requestMtu(int requested) {
        if (!connected) {
            return false;
        }
        int accepted = watch.acceptMtu(requested);
        tell(c -> mtu = accepted);
        return true;
    }

    public boolean readCharacteristic(UUID service, UUID characteristic) {
        if (!connected || !watch.has(service, characteristic)) {
            return false;
        }
        byte[] value = watch.read(characteristic);
        tell(c -> c.onCharacteristicUpdate(this, value, gatt(characteristic), GattStatus.SUCCESS));
        return true;
    }

    /** Hands the bytes to the watch at once and tells the outcome later; false when not connected. */
    public boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value, WriteType writeType) {
        if (!connected || !watch.has(service, characteristic)) {
            return false;
        }
        byte[] copy = value.clone();
        boolean ok = watch.write(characteristic, copy);
        tell(c -> c.onCharacteristicWrite(this, copy, gatt(characteristic), ok ? GattStatus.SUCCESS : GattStatus.REQUEST_NOT_SUPPORTED));
        return true;
    }

    public boolean setNotify(UUID service, UUID characteristic, boolean enable) {
        if (!connected || !watch.has(service, characteristic)) {
            return false;
        }
        watch.setNotify(characteristic, enable);
        tell(c -> c.onNotificationStateUpdate(this, gatt(characteristic), GattStatus.SUCCESS));
        return true;
    }

    @Override
    public void notify(UUID characteristic, byte[] value) {
        byte[] copy = value.clone();
        tell(c -> c.onCharacteristicUpdate(this, copy, gatt(characteristic), GattStatus.SUCCESS));
    }

    /** Tells the callback on the handler, unless the link has ended by then. */
    private void tell(Consumer<BluetoothPeripheralCallback> event) {
        handler.post(() -> {
            if (connected && callback != null) {
                event.accept(callback);
            }
        });
    }

    private static BluetoothGattCharacteristic gatt(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, 0, 0);
    }
}
