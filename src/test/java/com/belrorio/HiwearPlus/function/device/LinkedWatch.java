package com.belrorio.HiwearPlus.function.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.HandlerThread;
import android.os.Looper;

import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import watch.Watch;

/** Links the app to the watch stand-in and runs the link, as WatchLinkTest does. */
public class LinkedWatch {
    private static final String UART_TX = "6E400003-B5A3-F393-E0A9-E50E24DCCA9F";

    /** What MainActivity does once the watch's UART notifies: the sync starts. */
    public static final BleStateListener SYNC_START = new BleStateListener() {
        public void onStartConnect() { }
        public void onConnectSuccess() { }
        public void onConnectFail(String mac) { }
        public void onNotifySuccess(String uuid) {
            if (uuid.equals(UART_TX)) {
                NotifyWriteUtils.getInstance().restAll();
                NotifyWriteUtils.getInstance().readData("0000180A-0000-1000-8000-00805F9B34FB", "00002A27-0000-1000-8000-00805F9B34FB");
            }
        }
        public void onNotifyFail(String uuid) { }
        public void onDisConnected(String mac) { }
    };

    /** Links to the watch and lets the sync run. */
    public static void link() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MBleManager.getInstance().addConnectStateListener(SYNC_START);
        MBleManager.getInstance().connect(Watch.get().getAddress());
        run(3000);
    }

    /** Runs the main and the link's loopers for the given time, 100 ms a step. */
    public static void run(long millis) {
        Looper link = null;
        NotifyWriteUtils.getInstance();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("NotifyWriteThread")) {
                link = ((HandlerThread) thread).getLooper();
            }
        }
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(link).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many frames the app has sent the watch so far. */
    public static int mark() {
        return Watch.get().fromApp().size();
    }

    /** The data of the last frame with the command and key that the app sent the watch after the mark, or null. */
    public static byte[] sentSince(int mark, byte cmd, byte key) {
        List<byte[]> fromApp = Watch.get().fromApp();
        for (int i = fromApp.size() - 1; i >= mark; i--) {
            byte[] frame = fromApp.get(i);
            if (frame[0] == (byte) 0xDF && frame[4] == cmd && frame[6] == key) {
                return Arrays.copyOfRange(frame, 9, frame.length);
            }
        }
        return null;
    }

    /** The data of a frame as a builder gives it (before the checksum goes in). */
    public static byte[] dataOf(byte[] built) {
        return Arrays.copyOfRange(built, 8, built.length);
    }
}
