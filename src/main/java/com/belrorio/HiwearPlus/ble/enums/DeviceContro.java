package com.belrorio.HiwearPlus.ble.enums;

/**
 * A control that the watch asks of the phone (frame 0x0C), by its command key.
 */
public enum DeviceContro {
    /** The watch asks the phone to open its camera. */
    DEVICE_OPEN_PHOTO((byte) 0x01),
    /** The watch's shutter: the remote camera takes a picture. */
    DEVICE_TAKE_PHOTO((byte) 0x02),
    /** The watch ends camera mode. */
    DEVICE_EXIT_PHOTO((byte) 0x03);

    public final byte key;

    DeviceContro(byte key) {
        this.key = key;
    }

    /** The control for the key, or null. */
    public static DeviceContro of(byte key) {
        for (DeviceContro contro : values()) {
            if (contro.key == key) {
                return contro;
            }
        }
        return null;
    }
}
