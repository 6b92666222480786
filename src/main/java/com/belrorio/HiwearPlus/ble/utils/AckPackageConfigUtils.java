package com.belrorio.HiwearPlus.ble.utils;

import com.belrorio.HiwearPlus.ble.IssuedUtil;

/**
 * Builds the 0xFD ack of a frame. It is sent in one piece and carries no checksum: 0xFD, the
 * payload length 5 (2 bytes), 0, the acked command id, its key, the protocol version, the status
 * (0 received, 3 checksum error) and the result (1 success).
 */
public class AckPackageConfigUtils {

    public static byte[] configAck(byte cmdId, byte key, int status, int result) {
        return new byte[]{(byte) 0xFD, 0x00, 0x05, 0x00, cmdId, key, IssuedUtil.PROTOCOL_VERSION, (byte) status, (byte) result};
    }
}
