package com.belrorio.HiwearPlus.ble.ota;

import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.ys.module.log.LogUtils;

/**
 * Talks to the 5610 chip's update service (commands of Cus5610CommandUtils). Its answer to
 * command 1 marks the watch as one updated through that chip (AppConfig.is5610TypeAndDFU).
 */
public class Cus5610OTANotifyWriteUtils {
    private static Cus5610OTANotifyWriteUtils instance;

    public static synchronized Cus5610OTANotifyWriteUtils getInstance() {
        if (instance == null) {
            instance = new Cus5610OTANotifyWriteUtils();
        }
        return instance;
    }

    /** Sends a command, with the service's notifications on for the answer. */
    public void write(byte[] bytes) {
        MBleManager.getInstance().setNotify(BleConstants.OTAServerUuid5610, BleConstants.OTANotifyUuid5610);
        MBleManager.getInstance().writeData(BleConstants.OTAServerUuid5610, BleConstants.OTAWriteUuid5610, bytes);
    }

    public void onWrite(boolean success) {
        LogUtils.e("5610 write: " + success);
    }

    public void onChange(byte[] value) {
        if (value.length > 0 && value[0] == 0x01) {
            AppConfig.getInstance().setIs5610TypeAndDFU(true);
        }
    }
}
