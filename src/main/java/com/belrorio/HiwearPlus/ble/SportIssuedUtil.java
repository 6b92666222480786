package com.belrorio.HiwearPlus.ble;

/**
 * Requests of the watch's activity data, command 0x05 (COMMAND_ID_SPORT_INFO).
 */
public class SportIssuedUtil {
    public static final byte KEY_REAL_TIME_STEP = 0x01;
    public static final byte KEY_TODAY_HISTORY = 0x02;

    /** Data: 1 switches the watch's live step reports on, 0 off. */
    public static byte[] realTimeStep(boolean on) {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_SPORT_INFO, KEY_REAL_TIME_STEP, new byte[]{(byte) (on ? 1 : 0)});
    }

    /** Asks for the day's records, which the watch sends as 0x05 frames (see HealthUtils). */
    public static byte[] todayHistory() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_SPORT_INFO, KEY_TODAY_HISTORY);
    }
}
