package com.belrorio.HiwearPlus.ble.utils;

/**
 * Hex text of bytes, as the app logs them and keeps sent commands in the settings.
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Lower-case hex with no separators, as hexStringToBytes reads it back. */
    public static String encodeHexStr(byte[] data) {
        return formatHexString(data, false);
    }

    /** Hex with a space between bytes. */
    public static String formatHexString(byte[] data) {
        return formatHexString(data, true);
    }

    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (addSpace && sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /** The low byte of the value as two hex digits. */
    public static String formatHexString(int value) {
        return formatHexString(new byte[]{(byte) value}, false);
    }

    /** Upper-case hex with colons between bytes, as a Bluetooth address is written. */
    public static String toHexString(byte[] data) {
        return formatHexString(data, true).replace(' ', ':').toUpperCase();
    }

    /** The bytes of hex text (either case); null for null or empty text. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Two bytes as one unsigned number, the first (left) byte high. */
    public static int byte2IntLR(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }
}
