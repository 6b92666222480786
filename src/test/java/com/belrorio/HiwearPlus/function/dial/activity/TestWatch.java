/*
 * Links the app to the test watch through MBleManager and answers notify events as the main screen
 * would. Notifies on the UART characteristic start a sync, and notifies on the OTA characteristic
 * start a transfer. link resets the watch, enables the adapter and connects. run advances the main
 * looper and the NotifyWriteThread looper together in 50 ms steps, and runUntil repeats run
 * against a real-time deadline.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.HandlerThread;
import android.os.Looper;

import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.ota.OTANotifyWriteUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import watch.Watch;

/**
 * The stand-in watch linked through MBleManager and NotifyWriteUtils, with MainActivity's part
 * played here: the sync starts once the UART notifies, a transfer once the OTA characteristic does.
 */
class TestWatch {
    private static final String UART_TX = "6E400003-B5A3-F393-E0A9-E50E24DCCA9F";
    /**
     * One shared listener instance. link can remove it before adding it, so repeated link calls
     * keep it registered once.
     */
    private static final BleStateListener MAIN = new BleStateListener() {
        public void onStartConnect() { }
        public void onConnectSuccess() { }
        public void onConnectFail(String mac) { }
        public void onNotifySuccess(String uuid) {
            // This match is case-sensitive, while the OTA match below ignores case.
            if (uuid.equals(UART_TX)) {
                NotifyWriteUtils.getInstance().setOTA(false);
                NotifyWriteUtils.getInstance().restAll();
                // Each path first sets the OTA mode and then calls restAll, before its next step.
                // This read of one characteristic is what begins the sync.
                NotifyWriteUtils.getInstance().readData("0000180A-0000-1000-8000-00805F9B34FB", "00002A27-0000-1000-8000-00805F9B34FB");
            } else if (uuid.equalsIgnoreCase(BleConstants.OTANotifyUuid)) {
                NotifyWriteUtils.getInstance().setOTA(true);
                NotifyWriteUtils.getInstance().restAll();
                // In OTA mode, the transfer side is told that it can start.
                OTANotifyWriteUtils.getInstance().setOTAReady();
            }
        }
        public void onNotifyFail(String uuid) { }
        public void onDisConnected(String mac) { }
    };

    /** Links and syncs the watch, with its factory faces, once a test. */
    static void link() {
        // The watch is reset to its factory faces before every link, so each test starts from the
        // same faces.
        Watch.get().factoryReset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MBleManager.getInstance().removeConnectStateListener(MAIN);
        MBleManager.getInstance().addConnectStateListener(MAIN);
        MBleManager.getInstance().connect(Watch.get().getAddress());
        // The run of 3000 ms of looper time covers the connect, the notify set-up and the first
        // sync.
        run(3000);
    }

    /** Runs the main and the link's loopers until the condition holds, for up to 20 s. */
    static void runUntil(BooleanSupplier condition) {
        // The 20 s limit is wall-clock time. Each round also sleeps 20 ms of real time so
        // background work, such as network calls, can advance.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void run(long millis) {
        // getInstance is called before the thread lookup. The loop needs a live HandlerThread
        // named NotifyWriteThread, and link stays null if none is found.
        NotifyWriteUtils.getInstance();
        Looper link = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("NotifyWriteThread")) {
                link = ((HandlerThread) thread).getLooper();
            }
        }
        // Time is run in 50 ms steps, rounded up: run(100) is 2 steps, run(30) is 1 step and
        // run(0) is none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shadowOf(link).idle();
            // The main looper is drained again after the link looper, so main-thread work posted
            // by the link thread runs in the same step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
