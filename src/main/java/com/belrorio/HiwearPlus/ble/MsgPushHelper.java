package com.belrorio.HiwearPlus.ble;

import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Sends the phone's notifications (from NPNotificationService) to the watch one at a time: the
 * next goes when the watch has acked the one before, on which MainActivity calls pushMsg(). One
 * whose ack has not come within ACK_WAIT no longer holds the queue up.
 */
public class MsgPushHelper {
    private static final long ACK_WAIT = 5000;
    private static final MsgPushHelper msgPushHelper = new MsgPushHelper();
    private final Deque<byte[]> queue = new ArrayDeque<>();
    /** When the notification that awaits its ack went out; 0 when none does. */
    private long pushedAt;

    public static MsgPushHelper getMsgPushHelper() {
        return msgPushHelper;
    }

    /** Queues a notification of the app (numbered as in SettingIssuedUtils.pushMessage) while the watch is linked. */
    public synchronized void addMsg(int app, String title, String text) {
        if (!MBleManager.getInstance().isConnect()) {
            return;
        }
        queue.add(SettingIssuedUtils.pushMessage(app, title, text));
        if (System.currentTimeMillis() - pushedAt > ACK_WAIT) {
            pushMsg();
        }
    }

    /** Sends the next queued notification, if any. */
    public synchronized void pushMsg() {
        byte[] next = queue.poll();
        pushedAt = next == null ? 0 : System.currentTimeMillis();
        if (next != null) {
            NotifyWriteUtils.getInstance().write(next);
        }
    }
}
