package com.belrorio.HiwearPlus.ble.ota;

import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.ble.MBleManager;

import java.util.Arrays;

/**
 * Writes an OTAUtils transfer to the watch's firmware-update characteristic. Starting switches the
 * update notifications on; once that is done the app calls setOTAReady (MainActivity, after it has
 * paused the UART traffic), and the packets go one at a time, each after the last was written:
 * the start (1, type, sub, 1 for the 8-byte format, the size in 4 bytes), the data (2, the
 * packet number in 2 bytes, up to MTU - 6 bytes), the end (3). The watch then notifies 3 and 1 when
 * it has all the data, 3 and 0 when not. At the end the UART notifications are switched on again,
 * which returns the app to its usual traffic.
 */
public class OTANotifyWriteUtils {
    private static OTANotifyWriteUtils instance;
    private OTAUtils transfer;
    private int sent;
    private int number;
    private boolean ended;

    public static synchronized OTANotifyWriteUtils getInstance() {
        if (instance == null) {
            instance = new OTANotifyWriteUtils();
        }
        return instance;
    }

    synchronized void start(OTAUtils utils) {
        transfer = utils;
        if (!MBleManager.getInstance().setNotify(BleConstants.OTAServerUuid, BleConstants.OTANotifyUuid)) {
            end(false);
        }
    }

    public synchronized void setOTAReady() {
        if (transfer == null) {
            return;
        }
        sent = 0;
        number = 0;
        ended = false;
        int size = transfer.data.length;
        write(new byte[]{0x01, transfer.type, transfer.sub, (byte) (transfer.is8Bytes ? 1 : 0),
                (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size});
    }

    /** The last packet was written (or not): the next one goes. */
    public synchronized void onWrite(boolean success) {
        if (transfer == null || ended) {
            return;
        }
        if (!success) {
            end(false);
            return;
        }
        byte[] data = transfer.data;
        if (sent < data.length) {
            int length = Math.min(MBleManager.getInstance().getPeripheralMtu() - 6, data.length - sent);
            byte[] packet = new byte[length + 3];
            packet[0] = 0x02;
            packet[1] = (byte) (number >> 8);
            packet[2] = (byte) number;
            System.arraycopy(data, sent, packet, 3, length);
            sent += length;
            number++;
            write(packet);
            transfer.progress(sent * 100 / data.length);
        } else {
            ended = true;
            write(new byte[]{0x03});
        }
    }

    /** The watch's notification: 3 and the result at the end. */
    public synchronized void onChange(byte[] value) {
        if (transfer != null && value.length > 1 && value[0] == 0x03) {
            end(value[1] == 1);
        }
    }

    private void write(byte[] packet) {
        if (!MBleManager.getInstance().writeData(BleConstants.OTAServerUuid, BleConstants.OTAWriteUuid, Arrays.copyOf(packet, packet.length))) {
            end(false);
        }
    }

    private void end(boolean success) {
        if (success) {
            transfer.finish();
        } else {
            transfer.error();
        }
        transfer = null;
        MBleManager.getInstance().setNotify("6E400001-B5A3-F393-E0A9-E50E24DCCA9F", "6E400003-B5A3-F393-E0A9-E50E24DCCA9F");
    }
}
