package com.belrorio.HiwearPlus.ble;

/**
 * Builds the 0xDF command frame, before NotifyWriteUtils inserts the checksum at index 3:
 * 0xDF, the payload length (2 bytes, big-endian: everything after the checksum, so the frame
 * holds length + 4 bytes once the checksum is in), the command id, the protocol version, the
 * command key, the data length (2 bytes, big-endian) and the data. With the checksum in, the
 * command id stands at index 4, the key at 6 and the data from 9.
 */
public class IssuedUtil {
    /** The major protocol version that the watch reported (characteristic 2A27). */
    public static byte PROTOCOL_VERSION = 0;

    public static byte[] getSendByte(byte cmdId, byte key) {
        return getSendByte(cmdId, key, new byte[0]);
    }

    public static byte[] getSendByte(byte cmdId, byte key, byte[] data) {
        int length = data.length + 5;
        byte[] frame = new byte[data.length + 8];
        frame[0] = (byte) 0xDF;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = cmdId;
        frame[4] = PROTOCOL_VERSION;
        frame[5] = key;
        frame[6] = (byte) (data.length >> 8);
        frame[7] = (byte) data.length;
        System.arraycopy(data, 0, frame, 8, data.length);
        return frame;
    }
}
