package com.belrorio.HiwearPlus.ble;

import com.belrorio.HiwearPlus.bean.LocationBean;
import com.belrorio.HiwearPlus.ble.bean.CustomizeWatchFaceBean;
import com.belrorio.HiwearPlus.ble.bean.DrinkWaterBean;
import com.belrorio.HiwearPlus.ble.bean.HeartAutoTestBean;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.bean.SedentaryRemindBean;
import com.belrorio.HiwearPlus.network.bean.NetWeatherBean;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the frames that set up the watch. Each setting is command 0x02 (COMMAND_ID_SETTING_ORDER)
 * with its own key (the KEY_ constants) and its data as described at each builder; the watch acks
 * it with command 0x02 and the key. A builder gives the same bytes for the same values, so the
 * hex of a sent setting can be kept and sent again. Times are hour and minute bytes, switches 1
 * (on) or 0, numbers big-endian.
 */
public class SettingIssuedUtils {
    /** The firmware revision that the watch reported (characteristic 2A26). */
    public static String FRIMWARE_REVISION = "";

    public static final byte KEY_SYS_TIME = 0x01;
    public static final byte KEY_DEVICE_BASIS = 0x02;
    public static final byte KEY_WEARING_WAY = 0x03;
    public static final byte KEY_NOTIFY = 0x04;
    public static final byte KEY_HAND_BRIGHT = 0x05;
    public static final byte KEY_SLEEP_MONITORING = 0x06;
    public static final byte KEY_DISTURB_MODE = 0x07;
    public static final byte KEY_HEART_AUTO = 0x08;
    public static final byte KEY_SEDENTARY_REMIND = 0x09;
    public static final byte KEY_DRINK_WATER = 0x0A;
    public static final byte KEY_PROFILE = 0x0B;
    public static final byte KEY_USER_NAME = 0x0C;
    public static final byte KEY_FIND_BRACELET = 0x0D;
    public static final byte KEY_SWITCH_PHOTO = 0x0E;
    public static final byte KEY_SPORT_TARGET = 0x0F;
    public static final byte KEY_HOUR_UNIT = 0x10;
    public static final byte KEY_TEMPERATURE_UNIT = 0x11;
    public static final byte KEY_NEW_NOTIFY = 0x12;
    public static final byte KEY_ALL_DAY_LIGHT_UP = 0x13;
    public static final byte KEY_ALL_DAY_DND = 0x14;
    public static final byte KEY_LANGUAGE = 0x15;
    public static final byte KEY_WEATHER = 0x16;
    public static final byte KEY_ALTITUDE = 0x17;
    public static final byte KEY_LOCATION = 0x18;
    public static final byte KEY_WEATHER_7 = 0x19;
    public static final byte KEY_UNIT = 0x1B;
    public static final byte KEY_POWER_SAVE = 0x1C;
    public static final byte KEY_QR_CODE = 0x1D;
    /** Key of a phone notification, command 0x05 (COMMAND_ID_SPORT_INFO), see pushMessage. */
    public static final byte KEY_PUSH_MESSAGE = 0x0B;
    /** The longest title and text of a phone notification sent, in characters. */
    public static final int PUSH_TITLE_MAX = 32;
    public static final int PUSH_TEXT_MAX = 120;
    /** Key of the custom watch face, command 0x0F (COMMAND_ID_WATCH_FACE). */
    public static final byte KEY_CUSTOM_WATCH_FACE = 0x05;

    private static byte[] setting(byte key, byte... data) {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_SETTING_ORDER, key, data);
    }

    private static byte toByte(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    /** Data: year - 2000, month, day, hour, minute, second, weekday (0 Monday). */
    public static byte[] settingSysTime() {
        Calendar c = Calendar.getInstance();
        return setting(KEY_SYS_TIME, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    }

    /** Data: vibration switch. */
    public static byte[] settingDeviceBasis(boolean vibration) {
        return setting(KEY_DEVICE_BASIS, toByte(vibration));
    }

    /** Data: 1 worn on the left hand, 0 the right. */
    public static byte[] setWearingWay(boolean left) {
        return setting(KEY_WEARING_WAY, toByte(left));
    }

    /**
     * The older notification switches. Data: 2 bytes, bit 0 of the second byte upwards: Tel, Sms,
     * Wechat, Qq, Facebook, Twitter, Whatsapp, Viber, Skype, Line, KakaoTalk, Instagram, Zalo.
     */
    public static byte[] settingNotify(NotifyBean bean) {
        int[] on = {bean.getTelNotify(), bean.getSmsNotify(), bean.getWechatNotify(), bean.getQqNotify(), bean.getFacebookNotify(),
                bean.getTwitterNotify(), bean.getWhatsappNotify(), bean.getViberNotify(), bean.getSkypeNotify(), bean.getLineNotify(),
                bean.getKakaoTalkNotify(), bean.getInstagramNotify(), bean.getZaloNotify()};
        int bits = 0;
        for (int i = 0; i < on.length; i++) {
            bits |= (on[i] & 1) << i;
        }
        return setting(KEY_NOTIFY, (byte) (bits >> 8), (byte) bits);
    }

    /**
     * The notification switches of watches with the newer setting. Data: 12 bytes laid out as the
     * watch's 0x12 frame: two apps a byte, bit 0 shown and bit 1 on for the first, bits 4 and 5
     * for the second, in the order Tel, Sms, Wechat, Qq, Dingding, Weibo, Zfb, Teams, Facebook,
     * Twitter, Whatsapp, Snapchat, Instagram, Messenger, LinkedIn, Skype, KakaoTalk, Telegram, Vk,
     * Zalo, Viber, Line, Other, Outlook.
     */
    public static byte[] settingNewNotify(NotifyBean n) {
        int[] v = {n.getShowTelNotify(), n.getTelNotify(), n.getShowSmsNotify(), n.getSmsNotify(),
                n.getShowWechatNotify(), n.getWechatNotify(), n.getShowQqNotify(), n.getQqNotify(),
                n.getShowDingdingNotify(), n.getDingdingNotify(), n.getShowWeiboNotify(), n.getWeiboNotify(),
                n.getShowZfbNotify(), n.getZfbNotify(), n.getShowTeamsNotify(), n.getTeamsNotify(),
                n.getShowFacebookNotify(), n.getFacebookNotify(), n.getShowTwitterNotify(), n.getTwitterNotify(),
                n.getShowWhatsappNotify(), n.getWhatsappNotify(), n.getShowSnapchatNotify(), n.getSnapchatNotify(),
                n.getShowInstagramNotify(), n.getInstagramNotify(), n.getShowMessengerNotify(), n.getMessengerNotify(),
                n.getShowLinkedInNotify(), n.getLinkedInNotify(), n.getShowSkypeNotify(), n.getSkypeNotify(),
                n.getShowKakaoTalkNotify(), n.getKakaoTalkNotify(), n.getShowTelegramNotify(), n.getTelegramNotify(),
                n.getShowVkNotify(), n.getVkNotify(), n.getShowZaloNotify(), n.getZaloNotify(),
                n.getShowViberNotify(), n.getViberNotify(), n.getShowLineNotify(), n.getLineNotify(),
                n.getShowOtherNotify(), n.getOtherNotify(), n.getShowOutlookNotify(), n.getOutlookNotify()};
        byte[] data = new byte[12];
        for (int i = 0; i < 12; i++) {
            data[i] = (byte) ((v[i * 4] & 1) | (v[i * 4 + 1] & 1) << 1 | (v[i * 4 + 2] & 1) << 4 | (v[i * 4 + 3] & 1) << 5);
        }
        return setting(KEY_NEW_NOTIFY, data);
    }

    /** Data: switch, start hour, start minute, end hour, end minute. */
    private static byte[] window(byte key, PowerLowerBean bean) {
        return setting(key, (byte) bean.getPowerSwitch(), (byte) bean.getStartHour(), (byte) bean.getStartMinute(),
                (byte) bean.getEndHour(), (byte) bean.getEndMinute());
    }

    /** Raise to wake, data as its time window. */
    public static byte[] settingDeviceBasisHandBriht(PowerLowerBean bean) {
        return window(KEY_HAND_BRIGHT, bean);
    }

    public static byte[] settingSleepNonitring(PowerLowerBean bean) {
        return window(KEY_SLEEP_MONITORING, bean);
    }

    public static byte[] settingDisturbMode(PowerLowerBean bean) {
        return window(KEY_DISTURB_MODE, bean);
    }

    /** Data: raise-to-wake all day switch. */
    public static byte[] sendAllDayLightup(int on) {
        return setting(KEY_ALL_DAY_LIGHT_UP, (byte) on);
    }

    /** Data: do-not-disturb all day switch. */
    public static byte[] sendAllDayDND(int on) {
        return setting(KEY_ALL_DAY_DND, (byte) on);
    }

    /** Data: switch, start hour, start minute, end hour, end minute, cycle in minutes, during sleep. */
    public static byte[] setHeartAuto(HeartAutoTestBean bean) {
        return setting(KEY_HEART_AUTO, (byte) bean.getSwitchCtr(), (byte) bean.getStartHour(), (byte) bean.getStartMinute(),
                (byte) bean.getEndHour(), (byte) bean.getEndMinute(), (byte) bean.getCycle(), (byte) bean.getHeartSleep());
    }

    /**
     * Data as the watch's 0x14 frame returns it: lunch break, switch, step threshold (2 bytes),
     * (minutes - 30) / 15, start hour, end hour, repeat mask.
     */
    public static byte[] settingSedentaryRemind(SedentaryRemindBean bean) {
        return setting(KEY_SEDENTARY_REMIND, (byte) bean.getLunchBreak(), (byte) bean.getSwitchCtr(), (byte) (bean.getThreshold() >> 8),
                (byte) bean.getThreshold(), (byte) ((bean.getTime() - 30) / 15), (byte) bean.getStartTime(), (byte) bean.getEndTime(),
                (byte) bean.getRepeat());
    }

    /**
     * Data as the watch's 0x11 frame returns it: lunch break, switch, minutes / 15, start hour,
     * end hour, repeat mask.
     */
    public static byte[] settingDrinkWater(DrinkWaterBean bean) {
        return setting(KEY_DRINK_WATER, (byte) bean.getLunchBreak(), (byte) bean.getSwitchCtr(), (byte) (bean.getTime() / 15),
                (byte) bean.getStartTime(), (byte) bean.getEndTime(), (byte) bean.getRepeat());
    }

    /**
     * The wearer, from the profile kept under "key_user_info". Data: sex, age, height in cm and
     * weight in kg (2 bytes each), the unit system (1 metric) and the temperature unit (0 Celsius).
     */
    public static byte[] setProfile() {
        UserInfoBean user = SpUtils.getShareData("key_user_info", UserInfoBean.class);
        if (user == null) {
            user = new UserInfoBean();
        }
        int age = 0;
        if (user.getBirthday() != null && user.getBirthday().length() >= 4) {
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(user.getBirthday().substring(0, 4));
        }
        return setting(KEY_PROFILE, (byte) user.getSex(), (byte) age, (byte) (user.getStature() >> 8), (byte) user.getStature(),
                (byte) (user.getWeight() >> 8), (byte) user.getWeight(), (byte) user.getInstitution(), (byte) user.getTemperature());
    }

    /** Data: the name in UTF-8 (none before a profile has one). */
    public static byte[] settingUserName(String name) {
        return setting(KEY_USER_NAME, (name == null ? "" : name).getBytes(StandardCharsets.UTF_8));
    }

    /** Data: 1 starts, 0 stops the watch ringing so that it can be found. */
    public static byte[] findBracelet(boolean on) {
        return setting(KEY_FIND_BRACELET, toByte(on));
    }

    /** Data: 1 puts the watch in camera-remote mode, 0 ends it. */
    public static byte[] switchPhoto(boolean on) {
        return setting(KEY_SWITCH_PHOTO, toByte(on));
    }

    /** Data: the daily step target (4 bytes). */
    public static byte[] setSportTarget(int steps) {
        return setting(KEY_SPORT_TARGET, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps);
    }

    /** Data: 1 the 24-hour clock, 0 the 12-hour clock. */
    public static byte[] settingHourUnit(boolean is24) {
        return setting(KEY_HOUR_UNIT, toByte(is24));
    }

    /** Data: 0 Celsius, 1 Fahrenheit. */
    public static byte[] settingTemperatureUnit(int unit) {
        return setting(KEY_TEMPERATURE_UNIT, (byte) unit);
    }

    /** Data: 1 metric, 0 imperial. */
    public static byte[] settingUnit(boolean metric) {
        return setting(KEY_UNIT, toByte(metric));
    }

    /** Data: the language code, the index in R.array.language_arr. */
    public static byte[] setLanguage(int code) {
        return setting(KEY_LANGUAGE, (byte) code);
    }

    /** Data: the power-save switch. */
    public static byte[] settingPowerSave(int on) {
        return setting(KEY_POWER_SAVE, (byte) on);
    }

    /** A day's weather: the number of the icon code ("01d" is 1), lowest and highest °C (signed). */
    private static byte[] day(NetWeatherBean.DayWeatherBean day) {
        return new byte[]{(byte) Integer.parseInt(day.getIcon().substring(0, 2)), (byte) Math.round(day.getTempMin()),
                (byte) Math.round(day.getTempMax())};
    }

    /** Data: the day's weather (3 bytes, see day), the pressure in hPa (2 bytes) and the city in UTF-8. */
    public static byte[] setWeather(NetWeatherBean.DayWeatherBean weather, String cityName) {
        byte[] city = (cityName == null ? "" : cityName).getBytes(StandardCharsets.UTF_8);
        int pressure = (int) Math.round(weather.getSeaLevel());
        byte[] data = new byte[5 + city.length];
        System.arraycopy(day(weather), 0, data, 0, 3);
        data[3] = (byte) (pressure >> 8);
        data[4] = (byte) pressure;
        System.arraycopy(city, 0, data, 5, city.length);
        return setting(KEY_WEATHER, data);
    }

    /** Data: up to 7 days' weather, 3 bytes a day (see day), today first. */
    public static byte[] sendWeather7(List<NetWeatherBean.DayWeatherBean> days) {
        int count = Math.min(days.size(), 7);
        byte[] data = new byte[count * 3];
        for (int i = 0; i < count; i++) {
            System.arraycopy(day(days.get(i)), 0, data, i * 3, 3);
        }
        return setting(KEY_WEATHER_7, data);
    }

    /**
     * A phone notification for the watch to show, command 0x05 (COMMAND_ID_SPORT_INFO) key 0x0B:
     * the watch acks it on command 0x05, which NotifyWriteUtils broadcasts as SETTING_SYNC_SUCCESS
     * and MainActivity answers with MsgPushHelper.pushMsg(), so that the next one goes. Data: the
     * app, numbered in the order of settingNewNotify (0 Tel, 1 Sms, 2 Wechat ... 22 Other, 23
     * Outlook), the title's length in bytes, the title and the text in UTF-8, the title cut to
     * PUSH_TITLE_MAX characters and the text to PUSH_TEXT_MAX.
     */
    public static byte[] pushMessage(int app, String title, String text) {
        byte[] head = cut(title, PUSH_TITLE_MAX).getBytes(StandardCharsets.UTF_8);
        byte[] body = cut(text, PUSH_TEXT_MAX).getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[2 + head.length + body.length];
        data[0] = (byte) app;
        data[1] = (byte) head.length;
        System.arraycopy(head, 0, data, 2, head.length);
        System.arraycopy(body, 0, data, 2 + head.length, body.length);
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_SPORT_INFO, KEY_PUSH_MESSAGE, data);
    }

    private static String cut(String text, int max) {
        return text.length() > max ? text.substring(0, max) : text;
    }

    /** Data: altitude in metres (2 bytes, signed), pressure in Pa (3 bytes). */
    public static byte[] setAltitudeAtmos(LocationBean bean) {
        int altitude = (int) Math.round(bean.getAltitude());
        int pressure = (int) Math.round(bean.getPressure());
        return setting(KEY_ALTITUDE, (byte) (altitude >> 8), (byte) altitude, (byte) (pressure >> 16), (byte) (pressure >> 8), (byte) pressure);
    }

    /** Data: the address in UTF-8. */
    public static byte[] sendLocation(String address) {
        return setting(KEY_LOCATION, address.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Data: the kind of code (0 payment, 1 social), its type (the number of its bit in the
     * watch's answer to GeneralUtils.requestPaymentSupport or requestSocialSupport, Line's 8) and
     * the link behind the code in UTF-8.
     */
    public static byte[] setQrCode(boolean social, int type, String link) {
        byte[] text = link.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[2 + text.length];
        data[0] = toByte(social);
        data[1] = (byte) type;
        System.arraycopy(text, 0, data, 2, text.length);
        return setting(KEY_QR_CODE, data);
    }

    /** The features request, command 0x19 (COMMAND_ID_GET_FEATURE); the watch answers with frame 0x19. */
    public static byte[] getDeviceFeatures() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_GET_FEATURE, (byte) 0x00);
    }

    /**
     * The custom watch face, command 0x0F key 5; the watch acks it and asks for the wallpaper with
     * frame 0x0F key 6. Data: time x and y (2 bytes each), what shows above and below the time,
     * the colour (RGB565, 2 bytes), the wallpaper state and the face code in 4 ASCII bytes.
     */
    public static byte[] setCustomWatchFace(CustomizeWatchFaceBean bean) {
        return customWatchFace(bean, 4);
    }

    /** As setCustomWatchFace, for watches with 8-byte face codes. */
    public static byte[] setCustomWatchFace8(CustomizeWatchFaceBean bean) {
        return customWatchFace(bean, 8);
    }

    private static byte[] customWatchFace(CustomizeWatchFaceBean bean, int codeLength) {
        byte[] data = new byte[9 + codeLength];
        data[0] = (byte) (bean.getTimeX() >> 8);
        data[1] = (byte) bean.getTimeX();
        data[2] = (byte) (bean.getTimeY() >> 8);
        data[3] = (byte) bean.getTimeY();
        data[4] = (byte) bean.getAboveTime();
        data[5] = (byte) bean.getBelowTime();
        data[6] = (byte) (bean.getColor() >> 8);
        data[7] = (byte) bean.getColor();
        data[8] = (byte) bean.getBgUpdate();
        byte[] code = bean.getFaceCode().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(code, 0, data, 9, Math.min(code.length, codeLength));
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_WATCH_FACE, KEY_CUSTOM_WATCH_FACE, data);
    }
}
