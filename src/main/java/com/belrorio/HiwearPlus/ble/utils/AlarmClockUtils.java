package com.belrorio.HiwearPlus.ble.utils;

import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.IssuedUtil;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the watch's five alarm slots (frame 0x08). The data holds 4 bytes a slot:
 * switch, hour, minute, repeat mask (bit 0 Monday) with bit 7 set when the slot holds an alarm.
 * The app asks with key 0 (GeneralUtils.requsetAlarmClockInfo), the watch answers with key 1,
 * and the app writes them with command 0x08 key 1 and the same data (settingAlarmClock).
 */
public class AlarmClockUtils {
    public static final int COUNT = 5;
    private static final int SET = 0x80;

    /** The alarms that the slots hold, or null when the frame does not hold five slots. */
    public static List<AlarmClockBean> parsingAlarmClockForFive(byte[] frame) {
        if (frame.length != 9 + COUNT * 4) {
            return null;
        }
        List<AlarmClockBean> list = new ArrayList<>();
        for (int i = 9; i < frame.length; i += 4) {
            if ((frame[i + 3] & SET) != 0) {
                list.add(new AlarmClockBean(frame[i], frame[i + 1], frame[i + 2], frame[i + 3] & 0x7F));
            }
        }
        return list;
    }

    /** The frame that sets the alarms (the first COUNT), the other slots empty. */
    public static byte[] settingAlarmClock(List<AlarmClockBean> alarms) {
        byte[] data = new byte[COUNT * 4];
        for (int i = 0; i < Math.min(alarms.size(), COUNT); i++) {
            AlarmClockBean alarm = alarms.get(i);
            data[i * 4] = (byte) alarm.getSwitchCtr();
            data[i * 4 + 1] = (byte) alarm.getHour();
            data[i * 4 + 2] = (byte) alarm.getMinute();
            data[i * 4 + 3] = (byte) (alarm.getRepeat() | SET);
        }
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_ALARM_CLOCK, (byte) 0x01, data);
    }
}
