package com.belrorio.HiwearPlus.ble;

import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.databaseMoudle.bo.BoServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.bo.DayBoEntity;
import com.belrorio.HiwearPlus.databaseMoudle.bp.BpServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DayMinuteSleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sportmode.SportModeEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sportmode.SportModeServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepDataHelper;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.temp.DayTempEntity;
import com.belrorio.HiwearPlus.databaseMoudle.temp.TempServiceImpl;
import com.belrorio.HiwearPlus.observerModule.DataSyncHelper;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the watch's records (frames 0x05, the answer to SportIssuedUtil.todayHistory) into the
 * health stores, keeps the last of each kind for the home cards and tells the observers. The key
 * is the kind; the data is the day (year - 2000, month, day), then its records, numbers
 * big-endian:
 * steps (a minute each: hour, minute, steps, metres, calories; 2 bytes each number),
 * heart rate (hour, minute, second, bpm), sleep (mode 1 deep, 2 light, 3 awake; minutes, 2 bytes),
 * blood pressure (systolic, diastolic), blood oxygen (percent), temperature (tenths of a ℃, 2
 * bytes), sport sessions (mode as in the features' sport bits, count and metres of 2 bytes, start
 * and end in seconds of the day of 3 bytes). The readings of a kind replace the day's earlier ones.
 */
public class HealthUtils {
    public static final byte KEY_STEP = 0x03;
    public static final byte KEY_HEART_RATE = 0x04;
    public static final byte KEY_SLEEP = 0x05;
    public static final byte KEY_BLOOD_PRESSURE = 0x07;
    public static final byte KEY_BLOOD_OXYGEN = 0x08;
    public static final byte KEY_TEMPERATURE = 0x09;
    public static final byte KEY_SPORT_MODE = 0x0A;

    public static void analusis(byte[] frame) {
        byte key = frame[6];
        String date = String.format(Locale.US, "%04d-%02d-%02d", 2000 + (frame[9] & 0xFF), frame[10], frame[11]);
        int i = 12;
        if (key == KEY_STEP) {
            for (; i + 8 <= frame.length; i += 8) {
                StepServiceImpl.getInstance().saveMinuteData(String.format(Locale.US, "%s %02d:%02d", date, frame[i], frame[i + 1]),
                        number(frame, i + 2, 2), number(frame, i + 4, 2), number(frame, i + 6, 2));
            }
            StepDataHelper.getInstance().notifyCurrentTotalData(StepServiceImpl.getInstance().totalDataByMinuteData(date));
        } else if (key == KEY_HEART_RATE) {
            DayHrEntity last = null;
            for (; i + 4 <= frame.length; i += 4) {
                last = new DayHrEntity(0, String.format(Locale.US, "%s %02d:%02d:%02d", date, frame[i], frame[i + 1], frame[i + 2]), frame[i + 3] & 0xFF);
                HrServiceImpl.getInstance().save(last.getTime(), last.getCount());
            }
            saveLast("key_last_heart_rate", last);
        } else if (key == KEY_SLEEP) {
            List<DayMinuteSleepEntity> stretches = new ArrayList<>();
            for (; i + 3 <= frame.length; i += 3) {
                stretches.add(new DayMinuteSleepEntity(frame[i], number(frame, i + 1, 2)));
            }
            SleepServiceImpl.getInstance().saveDaySleep(date, stretches);
            saveLast("key_last_sleep_data", SleepServiceImpl.getInstance().getDaySleepData(date));
        } else if (key == KEY_BLOOD_PRESSURE) {
            List<DevBloodBean> readings = new ArrayList<>();
            for (; i + 2 <= frame.length; i += 2) {
                readings.add(new DevBloodBean(date, frame[i] & 0xFF, frame[i + 1] & 0xFF));
            }
            BpServiceImpl.getInstance().saveDay(date, readings);
            saveLast("key_last_blood_pressure", readings);
        } else if (key == KEY_BLOOD_OXYGEN) {
            List<DayBoEntity> readings = new ArrayList<>();
            for (; i < frame.length; i++) {
                readings.add(new DayBoEntity(date, frame[i] & 0xFF));
            }
            BoServiceImpl.getInstance().saveDay(date, readings);
            saveLast("key_blood_oxygen_today", readings);
        } else if (key == KEY_TEMPERATURE) {
            List<DayTempEntity> readings = new ArrayList<>();
            for (; i + 2 <= frame.length; i += 2) {
                readings.add(new DayTempEntity(date, number(frame, i, 2) / 10f));
            }
            TempServiceImpl.getInstance().saveDay(date, readings);
            saveLast("key_last_temperature_data", readings);
        } else if (key == KEY_SPORT_MODE) {
            List<SportModeEntity> sessions = new ArrayList<>();
            for (; i + 11 <= frame.length; i += 11) {
                SportModeEntity session = new SportModeEntity(date, number(frame, i + 1, 2), number(frame, i + 3, 2),
                        number(frame, i + 5, 3), number(frame, i + 8, 3));
                sessions.add(session);
                SpUtils.saveJsonData(lastSportKey(frame[i]), session);
            }
            SportModeServiceImpl.getInstance().saveDay(date, sessions);
        } else {
            return;
        }
        DataSyncHelper.getInstance().notifyDataSyncSuccess(key);
    }

    /** The watch took a record command (ack of command 0x05): the screens refresh their data. */
    public static void sportAckSuccess(byte commandKey, byte success) {
        if (success == 1) {
            DataSyncHelper.getInstance().notifyDataSyncSuccess(commandKey);
        }
    }

    /** Keeps the last reading for the home cards. */
    private static void saveLast(String key, Object reading) {
        if (reading != null) {
            SpUtils.saveJsonData(key, reading);
        }
    }

    private static void saveLast(String key, List<?> readings) {
        if (!readings.isEmpty()) {
            SpUtils.saveJsonData(key, readings.get(readings.size() - 1));
        }
    }

    private static String lastSportKey(byte mode) {
        switch (mode & 0xFF) {
            case 0x80:
                return "key_last_rope_skipping_data";
            case 0x40:
                return "key_last_situp_data";
            case 0x10:
                return "key_last_cycling_data";
            default:
                return "key_last_run_data";
        }
    }

    private static int number(byte[] frame, int start, int length) {
        int value = 0;
        for (int i = start; i < start + length; i++) {
            value = (value << 8) | (frame[i] & 0xFF);
        }
        return value;
    }
}
