package com.belrorio.HiwearPlus.ble.listener;

/**
 * The link's state, told on the main thread. onNotifySuccess/onNotifyFail carry the UUID (upper
 * case) of the characteristic whose notifications were switched on; the others the address.
 */
public interface BleStateListener {
    void onStartConnect();

    void onConnectSuccess();

    void onConnectFail(String mac);

    void onNotifySuccess(String uuid);

    void onNotifyFail(String uuid);

    void onDisConnected(String mac);
}
