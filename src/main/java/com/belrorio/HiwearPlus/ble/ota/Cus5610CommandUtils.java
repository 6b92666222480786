package com.belrorio.HiwearPlus.ble.ota;

/**
 * Builds a command of the 5610 chip's update service: the command, three parameter bytes, the
 * payload length (2 bytes) and the payload. Command 1 with parameter 1 asks for the chip's
 * update information.
 */
public class Cus5610CommandUtils {

    public static byte[] generalSendBytes(byte cmd, int param1, int param2, int param3, byte[] payload) {
        byte[] bytes = new byte[payload.length + 6];
        bytes[0] = cmd;
        bytes[1] = (byte) param1;
        bytes[2] = (byte) param2;
        bytes[3] = (byte) param3;
        bytes[4] = (byte) (payload.length >> 8);
        bytes[5] = (byte) payload.length;
        System.arraycopy(payload, 0, bytes, 6, payload.length);
        return bytes;
    }
}
