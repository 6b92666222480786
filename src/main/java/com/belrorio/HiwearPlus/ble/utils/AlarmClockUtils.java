package com.belrorio.HiwearPlus.ble.utils;

import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the watch's five alarms (frame 0x08). The data holds 4 bytes an alarm: switch, hour,
 * minute, repeat mask (bit 0 Monday); the app writes them with command 0x08 key 1 and the same
 * data.
 */
public class AlarmClockUtils {
    public static final int COUNT = 5;

    /** The alarms, or null when the frame does not hold five. */
    public static List<AlarmClockBean> parsingAlarmClockForFive(byte[] frame) {
        if (frame.length != 9 + COUNT * 4) {
            return null;
        }
        List<AlarmClockBean> list = new ArrayList<>();
        for (int i = 9; i < frame.length; i += 4) {
            list.add(new AlarmClockBean(frame[i], frame[i + 1], frame[i + 2], frame[i + 3] & 0x7F));
        }
        return list;
    }
}
