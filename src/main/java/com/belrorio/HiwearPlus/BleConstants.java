package com.belrorio.HiwearPlus;

/**
 * The watch's firmware-update (OTA) service and characteristics, for the watch's own chip and
 * for the 5610 chip, and the last battery level read (0-100).
 */
public class BleConstants {
    public static final String OTAServerUuid = "0000FE01-0000-1000-8000-00805F9B34FB";
    public static final String OTAWriteUuid = "0000FE02-0000-1000-8000-00805F9B34FB";
    public static final String OTANotifyUuid = "0000FE03-0000-1000-8000-00805F9B34FB";
    public static final String OTAServerUuid5610 = "0000FF01-0000-1000-8000-00805F9B34FB";
    public static final String OTAWriteUuid5610 = "0000FF02-0000-1000-8000-00805F9B34FB";
    public static final String OTANotifyUuid5610 = "0000FF03-0000-1000-8000-00805F9B34FB";

    public static int battery;
}
