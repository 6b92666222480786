/*
 * Keeps the phone-side command link to a wearable over Bluetooth LE: a queue of outgoing packets,
 * reassembly and checking of incoming frames, and the handling of each reply. Outgoing packets go
 * into a shared queue and are written one at a time on a dedicated handler thread, cut into
 * 20-byte pieces. A packet starting with 0xdf holds the queue until the device acknowledges it or
 * a 100-second timeout disconnects. Incoming notifications are rebuilt into frames, checked
 * against their checksum, acknowledged and dispatched by command id, which fills the static fields
 * of BleDataUtils and posts EventBus events or broadcasts. While dataStatus is SYNCHRONOUS,
 * replies and acks chain a connection sync of device reads, feature flags, binding, settings,
 * watch face and units, ending in a real-time step request.
 */
package com.belrorio.HiwearPlus.ble.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.brirolor.sportmodule.bean.SportBluDataBean;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.bean.LocationBean;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.HealthUtils;
import com.belrorio.HiwearPlus.ble.IssuedUtil;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.SportIssuedUtil;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.bean.DrinkWaterBean;
import com.belrorio.HiwearPlus.ble.bean.HeartAutoTestBean;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.bean.SedentaryRemindBean;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleDataListener;
import com.belrorio.HiwearPlus.ble.ota.Cus5610OTANotifyWriteUtils;
import com.belrorio.HiwearPlus.ble.ota.OTANotifyWriteUtils;
import com.belrorio.HiwearPlus.event.OtaStatusEvent;
import com.belrorio.HiwearPlus.function.home.activity.MainActivity;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceNotify;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.JsonUtils;
import com.belrorio.HiwearPlus.utils.PhoneDeviceUtil;
import com.ys.module.log.LogUtils;
import com.ys.module.utils.ActivityCollectorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with MBleManager as a data listener, so notifications, reads and write results for
 * every characteristic arrive through onChange and onWrite.
 */
public class NotifyWriteUtils implements BleDataListener {

    /**
     * Lazily created single instance; getInstance creates it on first use without locking.
     */
    private static NotifyWriteUtils mInstance;
    /**
     * GENERAL for normal traffic, SYNCHRONOUS while the connection sync runs; several replies only
     * move the sync forward in the SYNCHRONOUS state, and syncLastStep or sportRunnable return it
     * to GENERAL.
     */
    private DataType dataStatus = DataType.GENERAL;
    /**
     * Outgoing packet queue: callers add at the tail from any thread, and sendRun reads and
     * removes the head on the handler thread, which is why a copy-on-write list is used.
     */
    private static List<byte[]> mDataList = new CopyOnWriteArrayList<>();
    /**
     * The frame being reassembled; null means the next notification must start a new frame.
     */
    private static byte[] receiveBytes = null;
    /**
     * True from the moment sendRun starts writing a packet until resetStatus, restAll or
     * timeoutRun clears it; while it is true write only queues.
     */
    private static boolean isSending = false;
    /**
     * Single background thread on which sendRun, timeoutRun, sportRunnable and the delayed sync
     * steps all run one after another.
     */
    private HandlerThread handlerThread = null;
    private Handler threadHandler = null;
    /**
     * Count of bytes received so far for receiveBytes; it may run past the buffer length when the
     * last fragment carries extra bytes.
     */
    private int destPos = 0;
    /**
     * Set when an alarm clock reply failed to parse; sportRunnable resends the stored alarm packet
     * and clears it.
     */
    private boolean mAlarmClockDataNeedResend = false;
    /**
     * Set when the device settings reply was not parsed successfully; sportRunnable then resends
     * every stored setting and clears it.
     */
    private boolean mSettingDataNeedResend = false;
    /**
     * Broadcast action sent when the device acknowledges a sport info command with success,
     * carrying the command key and status byte as extras.
     */
    public static final String SETTING_SYNC_SUCCESS = "com.belrorio.HiwearPlus.setting_sync_success";

    /**
     * While true, readData and write return at once, so ordinary traffic is dropped rather than
     * queued during an OTA transfer.
     */
    private boolean isOTA = false;
    /**
     * Set when a feature packet has arrived over the notify channel, so the later feature ack does
     * not also read characteristic 2A28.
     */
    private boolean featureUpdated = false;

    /**
     * Private so only getInstance builds it; registering here means the listener exists as soon as
     * the first caller touches the singleton.
     */
    private NotifyWriteUtils() {
        MBleManager.getInstance().addBleDataListener(this);

        //blueTooth Thread
        handlerThread = new HandlerThread("NotifyWriteThread");
        // The thread must be started before getLooper, which waits for the looper to exist; the
        // Handler then posts to that looper.
        handlerThread.start();
        threadHandler = new Handler(handlerThread.getLooper());

    }

    /**
     * Not synchronized: two threads calling it first at the same moment could each build an
     * instance and each register a listener.
     */
    public static NotifyWriteUtils getInstance() {
        if (mInstance == null) {
            mInstance = new NotifyWriteUtils();
        }
        return mInstance;
    }


    /**
     * Reads go straight to MBleManager, bypassing the write queue; the result comes back later
     * through onChange and onRead.
     */
    public void readData(String serviceUUID, String characteristicUUID) {
        if(isOTA){
            return;
        }
        LogUtils.e("read data serviceUUID: " + serviceUUID + " characteristicUUID: " + characteristicUUID);
        MBleManager.getInstance().readData(serviceUUID, characteristicUUID);
    }

    /**
     * Passing null adds nothing and only restarts sending of what is already queued, which is how
     * resetStatus drives the queue.
     */
    public void write(byte[] bytes) {
        if(isOTA){
            return;
        }
        if (bytes != null) {
            // Only 0xdf command packets get a checksum, inserted at index 3 by addSumCheck, so
            // callers pass them without that byte; ack packets and other bytes go out unchanged.
            if (bytes[0] == (byte) 0xdf) {
                bytes = addSumCheck(bytes);
            }
            mDataList.add(bytes);
        }

        // Posts the sender only when nothing is in flight and the queue has work; a post while
        // sending would be a no-op anyway because sendRun checks the same condition.
        if (!(isSending || mDataList.size() == 0)) {
            threadHandler.post(sendRun);
        }
    }

    /**
     * Frees the link for the next packet: cancels the pending ack timeout, clears isSending and,
     * if more packets wait, schedules sendRun again through write(null).
     */
    private void resetStatus() {
        LogUtils.e("resetStatus ------");
        threadHandler.removeCallbacks(timeoutRun);
        isSending = false;
        if (mDataList.size() > 0) {
            // Keeps the queue moving; without it queued packets would wait until the next call to
            // write.
            write(null);
        }
    }

    /**
     * Reassembles frames that arrive in notification fragments. A frame is an 0xdf byte, a
     * two-byte big-endian payload length, a checksum byte and the payload, so it holds length + 4
     * bytes in all. Later fragments are appended until that many bytes are held, and what runs
     * past them is dropped. A first fragment starting with 0xfd is an ack and is handled at once.
     * Any other first fragment is dropped. The method is synchronized because the buffer and
     * destPos are shared state.
     */
    synchronized private void dataHandle(byte[] value) {
        if (receiveBytes == null) {
            if (value[0] == (byte) 0xdf) {
                // 判断value长度< length,可知此包不是完整的, 还需要接收剩余数据
                int length = ((value[1] & 0xff) << 8) + (value[2] & 0xff);
                LogUtils.e("receive length == " + length + " total length == " + value.length);
                receiveBytes = new byte[length + 4];                      //命令总长度 = 四个字节头部 + 数据报 payload部分
                // The first fragment is copied whole, so it must not be longer than length + 4.
                System.arraycopy(value, 0, receiveBytes, 0, value.length);
                destPos = value.length;
            } else if (value[0] == (byte) 0xfd) {
                LogUtils.e("receive ack ------");
                handleAck(value);
                return;
            } else {
                return;
            }
        } else {
            // 收到后续包的时候，length 已经确定
            destPos += value.length;
            // 超长会自动丢掉
            System.arraycopy(value, 0, receiveBytes, destPos - value.length, Math.min(value.length, receiveBytes.length - destPos + value.length));
        }

        if (receiveBytes == null) {
            return;
        }

        // 数据接收完整
        if (destPos >= receiveBytes.length) {
            // Worked example: a 34-byte frame arriving as 20 + 20 bytes gives destPos 40 after the
            // second fragment, only 14 of whose bytes were copied; 40 >= 34 so the frame is
            // complete and destPos is reset.
            destPos = 0;
            // 判断校验是否正确
            int sumCheck = 0;
            // The checksum is the sum of every frame byte except the checksum byte itself at index
            // 3, added as signed bytes.
            for (int i = 0; i < receiveBytes.length; i++) {
                if (i != 3) {
                    sumCheck += receiveBytes[i];
                }
            }
            // The cast applies before the mask, so this keeps the low eight bits of the sum as
            // 0..255.
            sumCheck = (byte) sumCheck & 0xff;
            LogUtils.e("sumCheck: " + Integer.toHexString(sumCheck));
            LogUtils.e("commandId: " + Integer.toHexString(receiveBytes[4]) + " commandKey: " + receiveBytes[6]);

            // Both sides are compared as signed bytes; for a sum of -25 the stored byte 0xE7
            // matches.
            if (receiveBytes[3] == (byte) sumCheck) {
                // Every valid frame is acknowledged before it is handled, and the ack goes through
                // the same send queue.
                write(AckPackageConfigUtils.configAck(receiveBytes[4], receiveBytes[6], 0x00, 0x01));
            } else {
                write(AckPackageConfigUtils.configAck(receiveBytes[4], receiveBytes[6], 0x03, 0x00));
                // A bad frame is refused with a failure ack and the 100-second disconnect timer is
                // restarted, then the buffer is cleared so the next notification starts a new
                // frame.
                resetTimeout();
                receiveBytes = null;
                return;
            }

            // Within a frame, byte 4 is the command id, byte 6 the command key and data begins at
            // byte 9.
            switch (receiveBytes[4]) {
                case CommandID.COMMAND_ID_SPORT_INFO:
                    HealthUtils.analusis(receiveBytes);
                    // Each sport info frame pushes sportRunnable back by five seconds, so it runs
                    // once, five seconds after the last frame of a burst.
                    threadHandler.removeCallbacks(sportRunnable);
                    threadHandler.postDelayed(sportRunnable, 5000);
                    break;
                case CommandID.COMMAND_ID_DEVICE_CONTROL:
                    // A 10-byte frame carries one data byte at index 9, which is passed along with
                    // the key; other lengths pass only the key.
                    if (receiveBytes.length == 10) {
                        BleDataUtils.setDeviceContro(receiveBytes[6], receiveBytes[9]);
                    } else {
                        BleDataUtils.setDeviceContro(receiveBytes[6]);
                    }
                    break;
                case CommandID.COMMAND_ID_DEVICE_SETTING:
                    try {
                        // The parser reports success, so a false result marks settings for
                        // resending; if it throws, the flag keeps its previous value.
                        mSettingDataNeedResend = !UserInfoAndRemindUtils.parsingUseInfoAndRemind(receiveBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BleDataUtils.setUserUpdate();
                    // During sync this reply queues the optional setting requests that the feature
                    // flags allow, then the one-time unit push and the language step.
                    if (dataStatus == DataType.SYNCHRONOUS) {
                        if (BleDataUtils.isNewMsgPushSetting) {
                            getInstance().write(GeneralUtils.requestNewMessageRemindSetting());
                        }
                        if (BleDataUtils.isDrinkWater) {
                            getInstance().write(GeneralUtils.requestDrinkReminder());
                        }
                        if (BleDataUtils.isSupportPowerSaveSwitch) {
                            getInstance().write(GeneralUtils.reqeustPowerSaveSwitch());
                        }
                        if (BleDataUtils.supportPaymentType) {
                            write(GeneralUtils.requestPaymentSupport());
                        }
                        if (BleDataUtils.supportSocialType) {
                            write(GeneralUtils.requestSocialSupport());
                        }

                        // Automatic language defaults to true, so a new install follows the phone
                        // language until one change or an unsupported language turns it off.
                        boolean isAutoLang = (Boolean) SpUtils.getData("key_language_auto", true);
                        if (isAutoLang) {
                            // This flag defaults to true and is stored false after the first pass,
                            // so the unit, temperature unit and 12-hour settings are pushed only
                            // once.
                            if ((boolean) SpUtils.getData("sync_last_one_date", true)) {
                                if (BleDataUtils.isShowUnitSwitch) {
                                    int unit = (int) SpUtils.getData("key_device_unit", 1);//同步公制、英制
                                    int temperatureUnit = (int) SpUtils.getData("key_device_temperature_unit", 0);//同步温度单位
                                    write(SettingIssuedUtils.settingUnit(unit == 1));
                                    write(SettingIssuedUtils.settingTemperatureUnit(temperatureUnit));
                                }
                                if (BleDataUtils.isShowHourUnitSwitch) {//天气温度 24 12小时设置
                                    write(SettingIssuedUtils.settingHourUnit(false));
                                    BleDataUtils.isHour24 = false;
                                    SportBluDataBean bean_sport = new SportBluDataBean();
                                    bean_sport.setHour24(BleDataUtils.isHour24);
                                }
                                SpUtils.saveData("sync_last_one_date", false);
                            }
                            // When the phone language is supported and differs from the device,
                            // the sync pauses here; the language ack in handleAck calls
                            // syncProcess to resume.
                            int code = DeviceLanguageUtils.getLanguageCode(PhoneDeviceUtil.getSystemLanguage());
                            if (DeviceLanguageUtils.isSupportLanguage(code)) {
                                if (BleDataUtils.languageCode != code) {
                                    write(SettingIssuedUtils.setLanguage(DeviceLanguageUtils.getLanguageCode(PhoneDeviceUtil.getSystemLanguage())));
                                    SpUtils.saveData("key_language_auto", false);
                                } else {
                                    syncProcess();
                                }
                            } else {
                                SpUtils.saveData("key_language_auto", false);
                                syncProcess();
                            }
                        } else {
                            syncProcess();
                        }
                    }
                    break;
                case CommandID.COMMAND_ID_ALARM_CLOCK: {
                    LogUtils.e("NotifyOrWriteUtils:闹钟接收成功");
                    // A null result from the parser means the alarms could not be read, which is
                    // recorded for sportRunnable to resend.
                    List<AlarmClockBean> alarmClockBeans = AlarmClockUtils.parsingAlarmClockForFive(receiveBytes);
                    if (alarmClockBeans == null) {
                        mAlarmClockDataNeedResend = true;
                    } else {
                        mAlarmClockDataNeedResend = false;
                    }
                    BleDataUtils.setAlarmClock(alarmClockBeans);
                }
                break;
                case 0x0E: {
                    // The payload is everything from byte 9 to the end of the frame.
                    byte[] values = new byte[receiveBytes.length - 9];
                    System.arraycopy(receiveBytes, 9, values, 0, receiveBytes.length - 9);
                    LogUtils.e("0x0E 3.0蓝牙: " + HexUtil.encodeHexStr(values));
                    boolean is6ByteMac = false;
                    // Only a payload of exactly six bytes is treated as an address; an all-zero
                    // address is not stored under key_bt_mac.
                    if ((receiveBytes.length - 9) == 6) {
                        is6ByteMac = true;
                    }

                    if (!("00:00:00:00:00:00").equals(HexUtil.toHexString(values)) && is6ByteMac) {
                        SpUtils.saveData("key_bt_mac", HexUtil.toHexString(values));
                    }
                    BleDataUtils.handleMountBTInfo(receiveBytes[6], values, is6ByteMac);
                }
                break;
                case CommandID.COMMAND_ID_WATCH_FACE: {
                    // 表盘 或 针对表盘相关的指令
                    LogUtils.e("0x0F 表盘相关指令");
                    byte[] watchFaceBytes = new byte[receiveBytes.length - 9];
                    System.arraycopy(receiveBytes, 9, watchFaceBytes, 0, receiveBytes.length - 9);
                    BleDataUtils.handleWatchFaceInfo(receiveBytes[6], watchFaceBytes);
                    // Keys 0x02 and 0x09 take the same sync step: request custom watch face data
                    // with key 0x04 if supported, else push the unit setting, else finish the
                    // sync.
                    if (receiveBytes[6] == 0x02) {
                        if (dataStatus == DataType.SYNCHRONOUS) {
                            if (BleDataUtils.isSupportWatchFaceCustomize) {
                                write(IssuedUtil.getSendByte(CommandID.COMMAND_ID_WATCH_FACE, (byte) 0x04));
                            } else if (BleDataUtils.isShowUnitSwitch) {
                                write(SettingIssuedUtils.settingUnit((int) SpUtils.getData("key_device_unit", 1) == 1));
                            } else {
                                syncLastStep();
                            }
                        }
                    } else if (receiveBytes[6] == 0x05) {
                        if (dataStatus == DataType.SYNCHRONOUS) {
                            if (BleDataUtils.isShowUnitSwitch) {
                                write(SettingIssuedUtils.settingUnit((int) SpUtils.getData("key_device_unit", 1) == 1));
                            } else {
                                syncLastStep();
                            }
                        }
                    } else if (receiveBytes[6] == 0x06) {
                        // Only status byte 0x01 sends the update broadcast; other status values
                        // are ignored.
                        switch (receiveBytes[9]) {
                            case 0x01://成功
                                MyApp.getApplication().sendBroadcast(new Intent("com.belrorio.HiwearPlus.custom_watch_face_update"));
                                break;
                        }
                    } else if (receiveBytes[6] == 0x09) {
                        if (dataStatus == DataType.SYNCHRONOUS) {
                            if (BleDataUtils.isSupportWatchFaceCustomize) {
                                write(IssuedUtil.getSendByte(CommandID.COMMAND_ID_WATCH_FACE, (byte) 0x04));
                            } else if (BleDataUtils.isShowUnitSwitch) {
                                write(SettingIssuedUtils.settingUnit((int) SpUtils.getData("key_device_unit", 1) == 1));
                            } else {
                                syncLastStep();
                            }
                        }
                    } else if (receiveBytes[6] == 0x08) {
                        switch (receiveBytes[9]) {
                            case 0x01://成功
                                EventBus.getDefault().post("com.belrorio.HiwearPlus.custom_dial_update");
                                break;
                        }
                    }
                }
                break;
                case CommandID.COMMAND_ID_DRINK_REMINDER: {
                    LogUtils.e("NotifyOrWriteUtils:喝水提醒接收成功");
                    DrinkWaterBean drinkWaterBean = new DrinkWaterBean();
                    // Bytes 9 to 14 hold lunch break, switch, interval, start hour, end hour and
                    // repeat days.
                    drinkWaterBean.setLunchBreak(receiveBytes[9] & 0xFF);
                    drinkWaterBean.setSwitchCtr(receiveBytes[10] & 0xFF);
                    // The interval byte counts 15-minute steps; a value of 4 gives 60.
                    drinkWaterBean.setTime((receiveBytes[11] & 0xff) * 15);
                    drinkWaterBean.setStartTime(receiveBytes[12] & 0xff);
                    drinkWaterBean.setEndTime(receiveBytes[13] & 0xff);
                    // Only the low seven bits are kept, one per weekday; 0x7f means every day.
                    drinkWaterBean.setRepeat(receiveBytes[14] & 0x7f);
                    BleDataUtils.waterBean = drinkWaterBean;
                    LogUtils.e("喝水信息" + BleDataUtils.waterBean.toString());
                }
                break;
                case CommandID.COMMAND_ID_NEW_MESSAGE_REMIND: {
                    NotifyBean notifyBean = new NotifyBean();
                    // Bytes 9 to 20 each describe two notification types: bit 0 and bit 4 say
                    // whether each is shown, bit 1 and bit 5 whether it is on; for example 0x23
                    // gives shown 1 and on 1 for the first, shown 0 and on 1 for the second.
                    notifyBean.setShowTelNotify(receiveBytes[9] & 0x01);
                    notifyBean.setTelNotify((receiveBytes[9] & 0x02) >> 1);
                    notifyBean.setShowSmsNotify((receiveBytes[9] & 0x10) >> 4);
                    notifyBean.setSmsNotify((receiveBytes[9] & 0x20) >> 5);
                    notifyBean.setShowWechatNotify(receiveBytes[10] & 0x01);
                    notifyBean.setWechatNotify((receiveBytes[10] & 0x02) >> 1);
                    notifyBean.setShowQqNotify((receiveBytes[10] & 0x10) >> 4);
                    notifyBean.setQqNotify((receiveBytes[10] & 0x20) >> 5);
                    notifyBean.setShowDingdingNotify(receiveBytes[11] & 0x01);
                    notifyBean.setDingdingNotify((receiveBytes[11] & 0x02) >> 1);
                    notifyBean.setShowWeiboNotify((receiveBytes[11] & 0x10) >> 4);
                    notifyBean.setWeiboNotify((receiveBytes[11] & 0x20) >> 5);
                    notifyBean.setShowZfbNotify(receiveBytes[12] & 0x01);
                    notifyBean.setZfbNotify((receiveBytes[12] & 0x02) >> 1);
                    notifyBean.setShowTeamsNotify((receiveBytes[12] & 0x10) >> 4);
                    notifyBean.setTeamsNotify((receiveBytes[12] & 0x20) >> 5);
                    notifyBean.setShowFacebookNotify(receiveBytes[13] & 0x01);
                    notifyBean.setFacebookNotify((receiveBytes[13] & 0x02) >> 1);
                    notifyBean.setShowTwitterNotify((receiveBytes[13] & 0x10) >> 4);
                    notifyBean.setTwitterNotify((receiveBytes[13] & 0x20) >> 5);
                    notifyBean.setShowWhatsappNotify(receiveBytes[14] & 0x01);
                    notifyBean.setWhatsappNotify((receiveBytes[14] & 0x02) >> 1);
                    notifyBean.setShowSnapchatNotify((receiveBytes[14] & 0x10) >> 4);
                    notifyBean.setSnapchatNotify((receiveBytes[14] & 0x20) >> 5);
                    notifyBean.setShowInstagramNotify(receiveBytes[15] & 0x01);
                    notifyBean.setInstagramNotify((receiveBytes[15] & 0x02) >> 1);
                    notifyBean.setShowMessengerNotify((receiveBytes[15] & 0x10) >> 4);
                    notifyBean.setMessengerNotify((receiveBytes[15] & 0x20) >> 5);
                    notifyBean.setShowLinkedInNotify(receiveBytes[16] & 0x01);
                    notifyBean.setLinkedInNotify((receiveBytes[16] & 0x02) >> 1);
                    notifyBean.setShowSkypeNotify((receiveBytes[16] & 0x10) >> 4);
                    notifyBean.setSkypeNotify((receiveBytes[16] & 0x20) >> 5);
                    notifyBean.setShowKakaoTalkNotify(receiveBytes[17] & 0x01);
                    notifyBean.setKakaoTalkNotify((receiveBytes[17] & 0x02) >> 1);
                    notifyBean.setShowTelegramNotify((receiveBytes[17] & 0x10) >> 4);
                    notifyBean.setTelegramNotify((receiveBytes[17] & 0x20) >> 5);
                    notifyBean.setShowVkNotify(receiveBytes[18] & 0x01);
                    notifyBean.setVkNotify((receiveBytes[18] & 0x02) >> 1);
                    notifyBean.setShowZaloNotify((receiveBytes[18] & 0x10) >> 4);
                    notifyBean.setZaloNotify((receiveBytes[18] & 0x20) >> 5);
                    notifyBean.setShowViberNotify(receiveBytes[19] & 0x01);
                    notifyBean.setViberNotify((receiveBytes[19] & 0x02) >> 1);
                    notifyBean.setShowLineNotify((receiveBytes[19] & 0x10) >> 4);
                    notifyBean.setLineNotify((receiveBytes[19] & 0x20) >> 5);
                    notifyBean.setShowOtherNotify(receiveBytes[20] & 0x01);
                    notifyBean.setOtherNotify((receiveBytes[20] & 0x02) >> 1);
                    notifyBean.setShowOutlookNotify((receiveBytes[20] & 0x10) >> 4);
                    notifyBean.setOutlookNotify((receiveBytes[20] & 0x20) >> 5);

                    // The parsed settings replace the shared copy, are stored in preferences and
                    // posted on EventBus, so the UI and the saved state stay in step.
                    BleDataUtils.notifyBean = notifyBean;
                    SharePreferenceNotify.saveShareNotify(MyApp.getApplication(), notifyBean);
                    EventBus.getDefault().post(BleDataUtils.notifyBean);
                }
                break;
                case CommandID.COMMAND_ID_OTA_NEW: {
                    // A key 0x02 frame reports OTA status in byte 9: 1, 2 and 3 post
                    // OtaStatusEvent codes 2, 4 and 3; any other value is only logged.
                    if (receiveBytes.length > 7 && receiveBytes[6] == 0x02) {
                        switch (receiveBytes[9]) {
                            case 0x01: {
                                EventBus.getDefault().post(new OtaStatusEvent(2));
                                break;
                            }
                            case 0x02: {
                                EventBus.getDefault().post(new OtaStatusEvent(4));
                                break;
                            }
                            case 0x03: {
                                EventBus.getDefault().post(new OtaStatusEvent(3));
                                break;
                            }
                            default:
                                LogUtils.d("COMMAND_ID_OTA_NEW: 开始升级");
                                break;
                        }
                    } else if (receiveBytes.length >= 13) {
                        try {
                            // A parse error here is caught and logged so the unique code below is
                            // still stored.
                            int versionLength = receiveBytes[13];
                            byte[] versionBytes = new byte[versionLength];
                            System.arraycopy(receiveBytes, 14, versionBytes, 0, versionLength);
                            LogUtils.d("versionBytes: " + new String(versionBytes));
                            int nameLength = receiveBytes[13 + 1 + versionLength];
                            byte[] nameBytes = new byte[nameLength];
                            System.arraycopy(receiveBytes, 13 + 1 + versionLength + 1, nameBytes, 0, nameLength);
                            LogUtils.d("name: " + new String(nameBytes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The whole payload from byte 9 becomes an uppercase hex string used as
                        // the OTA unique code, after which OTA_INFO_READY tells listeners it is
                        // available.
                        String otaUniqueCode = HexUtil.formatHexString(Arrays.copyOfRange(receiveBytes, 9, receiveBytes.length), false).toUpperCase();
                        LogUtils.d("otaUniqueCode: " + otaUniqueCode);
                        AppConfig.getInstance().setOtaUniqueCode(otaUniqueCode);
                        EventBus.getDefault().post("OTA_INFO_READY");
                    }
                }
                break;
                case CommandID.COMMAND_ID_SEDENTARY_REMIND:
                    try {
                        SedentaryRemindBean sedentaryRemindBean = new SedentaryRemindBean();
                        sedentaryRemindBean.setLunchBreak(receiveBytes[9] & 0xFF);
                        sedentaryRemindBean.setSwitchCtr(receiveBytes[10] & 0xFF);
                        sedentaryRemindBean.setThreshold(HexUtil.byte2IntLR(receiveBytes[11], receiveBytes[12]));
                        // The reminder interval byte counts 15-minute steps above a 30-minute
                        // base; a value of 1 gives 45 minutes.
                        sedentaryRemindBean.setTime((receiveBytes[13] & 0xff) * 15 + 30);
                        sedentaryRemindBean.setStartTime(receiveBytes[14] & 0xff);
                        sedentaryRemindBean.setEndTime(receiveBytes[15] & 0xff);
                        sedentaryRemindBean.setRepeat(receiveBytes[16] & 0x7f);
                        BleDataUtils.remindBean = sedentaryRemindBean;
                        LogUtils.e("SedentaryRemindBean: " + JsonUtils.toJson(sedentaryRemindBean));
                        EventBus.getDefault().post("event_update_sedentaryremindbean");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CommandID.COMMAND_ID_GET_FEATURE:
                    // Marks features as received so the matching ack in handleAck does not trigger
                    // the characteristic 2A28 read.
                    setFeatureUpload(true);
                    readFeatures(Arrays.copyOfRange(receiveBytes, 9, receiveBytes.length));
                    break;
                case CommandID.COMMAND_ID_GET_FUNTION:
                    // Key 0x17 asks for altitude and pressure and key 0x18 for the address, both
                    // built from the stored location; nothing is sent when no location is stored
                    // or the address is empty.
                    if (receiveBytes[6] == 0x17) {
                        LocationBean locationBean = SpUtils.getShareData("key_tencent_locataion", LocationBean.class);
                        if (locationBean != null) {
                            write(SettingIssuedUtils.setAltitudeAtmos(locationBean));
                        }
                    } else if (receiveBytes[6] == 0x18) {
                        LocationBean locationBean = SpUtils.getShareData("key_tencent_locataion", LocationBean.class);
                        if (locationBean != null && !TextUtils.isEmpty(locationBean.getAddress())) {
                            write(SettingIssuedUtils.sendLocation(locationBean.getAddress()));
                        }
                    } else if (receiveBytes[6] == 0x08 || receiveBytes[6] == 0x09) {
                        PowerLowerBean powerLowerBean = new PowerLowerBean();
                        powerLowerBean.setPowerSwitch(receiveBytes[9] & 0xFF);
                        BleDataUtils.powerSave = powerLowerBean;
                        BleDataUtils.setSettingUpdate();
                    } else if (receiveBytes[6] == 0x04 || receiveBytes[6] == 0x03) {
                        // 社交支持
                        BleDataUtils.isSupportSocWechat = (receiveBytes[12] & 0x01) == 0x01;
                        BleDataUtils.isSupportSocQQ = (receiveBytes[12] & 0x02) == 0x02;
                        BleDataUtils.isSupportSocFacebook = (receiveBytes[12] & 0x04) == 0x04;
                        BleDataUtils.isSupportSocTwitter = (receiveBytes[12] & 0x08) == 0x08;
                        BleDataUtils.isSupportSocOther = (receiveBytes[12] & 0x10) == 0x10;
                        BleDataUtils.isSupportSocWhatApp = (receiveBytes[12] & 0x20) == 0x20;
                        BleDataUtils.isSupportSocSkype = (receiveBytes[12] & 0x40) == 0x40;
                        BleDataUtils.isSupportSocInstag = (receiveBytes[12] & 0x80) == 0x80;
                        // Byte 12 holds eight social support bits from bit 0 upward, and bit 0 of
                        // byte 11 holds one more.
                        BleDataUtils.isSupportSocLine = (receiveBytes[11] & 0x01) == 0x01;
                    }

                    // A separate check from the chain above; keys 0x05 and 0x06 carry payment
                    // support bits in byte 12.
                    if (receiveBytes[6] == 0x06 || receiveBytes[6] == 0x05) {
                        // 支付支持
                        BleDataUtils.isSupportPayZFB = (receiveBytes[12] & 0x01) == 0x01;
                        BleDataUtils.isSupportPayPaypal = (receiveBytes[12] & 0x02) == 0x02;
                        BleDataUtils.isSupportPayWechat = (receiveBytes[12] & 0x04) == 0x04;
                        BleDataUtils.isSupportPayQQ = (receiveBytes[12] & 0x08) == 0x08;
                        BleDataUtils.isSupportPayOther = (receiveBytes[12] & 0x10) == 0x10;
                    }
                    break;
                case CommandID.CHATGPT_ID: {
                    // Keys 0x04, 0x05 and 0x06 map to record start, finish and restart events, and
                    // 0x0C and 0x0D to TTS start and stop; other keys are ignored.
                    if (receiveBytes[6] == 0x04) {
                        EventBus.getDefault().post("event_chatGPT_start_record");
                    } else if (receiveBytes[6] == 0x05) {
                        EventBus.getDefault().post("event_chatGPT_finish_record");
                    } else if (receiveBytes[6] == 0x06) {
                        EventBus.getDefault().post("event_chatGPT_restart_record");
                    } else if (receiveBytes[6] == 0x0C) {
                        EventBus.getDefault().post("event_tts_start");
                    } else if (receiveBytes[6] == 0x0D) {
                        EventBus.getDefault().post("event_tts_stop");
                    }
                }
                break;
                default:
                    break;
            }
            // Clearing the buffer after dispatch lets the next notification start a new frame.
            receiveBytes = null;
        }
    }

    /**
     * Within this class it is only set to true, when a feature packet arrives.
     */
    public void setFeatureUpload(boolean featureUpload) {
        featureUpdated = featureUpload;
    }

    /**
     * Next sync step after settings and language: query the watch face if supported, else push the
     * unit setting, else finish; the reply or ack for each step continues the chain.
     */
    private void syncProcess() {
        if (BleDataUtils.isSupportWatchFaceSet) {
            write(IssuedUtil.getSendByte(CommandID.COMMAND_ID_WATCH_FACE, (byte) 0x01));
        } else if (BleDataUtils.isShowUnitSwitch) {
            int unit = (int) SpUtils.getData("key_device_unit", 1);
            write(SettingIssuedUtils.settingUnit(unit == 1));
        } else {
            syncLastStep();
        }
    }

    /**
     * Acks arrive as 0xfd packets: byte 4 is the command id, byte 5 the key and byte 8 the status,
     * with 1 meaning success.
     */
    private synchronized void handleAck(byte[] values) {
        byte commandId = values[4];
        byte key = values[5];
        boolean isSuccess = (values[8] & 0xff) == 1;
        // Every ack releases the send queue first, so the next packet goes out whatever the
        // command was.
        resetStatus();

        switch (commandId) {
            case CommandID.COMMAND_ID_SETTING_ORDER:
                // During sync the language and unit acks are sync steps, so they move the chain on
                // and skip the success handling below.
                if (dataStatus == DataType.SYNCHRONOUS && key == SettingIssuedUtils.KEY_LANGUAGE) {
                    syncProcess();
                    return;
                } else if (dataStatus == DataType.SYNCHRONOUS && key == SettingIssuedUtils.KEY_UNIT) {
                    syncLastStep();
                    return;
                }
                LogUtils.e("handleAck：setting commandKey == " + key);
                if (isSuccess) {
                    BleDataUtils.setSettingSuccess(key, values[8] & 0xff);
                }
                break;
            // Only success is broadcast; a failed sport info ack sends nothing.
            case CommandID.COMMAND_ID_SPORT_INFO:
                LogUtils.e("状态：运动数据");
                if (isSuccess) {
                    Intent intent = new Intent(SETTING_SYNC_SUCCESS);
                    intent.putExtra("commandKey", key);
                    intent.putExtra("success", (byte) (values[8] & 0xff));
                    MyApp.getApplication().sendBroadcast(intent);
                }

                break;
            case CommandID.COMMAND_ID_BANGLE_DEVICE:
                LogUtils.e("状态：响应绑定设备");
                EventBus.getDefault().post("event_device_bind_success");
                break;
            case CommandID.COMMAND_ID_DEVICE_SETTING:
                LogUtils.e("状态：响应请求设置信息");
                break;
            // Unbinding clears watch face push support, disconnects and tells the app with a
            // broadcast.
            case CommandID.COMMAND_ID_UNBANDLE_DEVICE:
                LogUtils.e("状态：响应解绑设备");
                BleDataUtils.isSupportWatchFacePush = false;
                MBleManager.getInstance().disconnect();
                MyApp.getApplication().sendBroadcast(new Intent("com.belrorio.HiwearPlus.unbandle_device"));
                break;
            case CommandID.COMMAND_ID_WATCH_FACE:
                //表盘静态推送
                if (key == SettingIssuedUtils.KEY_CUSTOM_WATCH_FACE) {
                    MyApp.getApplication().sendBroadcast(new Intent("com.belrorio.HiwearPlus.custom_watch_face_ack"));
                }
                break;
            case CommandID.COMMAND_ID_GET_FEATURE:
                LogUtils.d(isSuccess + " featureUpload: " + featureUpdated);
                // Features are read from characteristic 2A28 only when the device did not already
                // send them as a notify packet.
                if (isSuccess && !featureUpdated) {
                    getInstance().readData("0000180A-0000-1000-8000-00805F9B34FB", "00002A28-0000-1000-8000-00805F9B34FB");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops all queued and partial data and returns to GENERAL; destPos needs no reset because the
     * next first fragment sets it.
     */
    public void restAll() {
        LogUtils.e("重置所有状态");
        dataStatus = DataType.GENERAL;
        threadHandler.removeCallbacks(timeoutRun);
        isSending = false;
        mDataList.clear();
        receiveBytes = null;
    }

    /**
     * Fires when an acknowledged command gets no ack in time, or when sendRun fails to write; it
     * disconnects and frees the sender but leaves the queue as it is.
     */
    private static final Runnable timeoutRun = () -> {
        LogUtils.e("timeoutRun send timeout ------");
        MBleManager.getInstance().disconnect();
        isSending = false;
    };

    /**
     * Restarts the 100-second ack wait after a failed checksum, replacing any timer already
     * pending.
     */
    private void resetTimeout() {
        LogUtils.e("send timeout resetTimeout");
        threadHandler.removeCallbacks(timeoutRun);
        threadHandler.postDelayed(timeoutRun, 100000);
    }

    /**
     * Runs on the handler thread and sends only the head of the queue; the head is removed only
     * after all its bytes are written.
     */
    private final Runnable sendRun = () -> {
        try {
            LogUtils.e("write isSending: " + isSending);
            // Guards against a second post that arrives while a packet is still in flight.
            if (isSending || mDataList.size() == 0) {
                return;
            }
            isSending = true;
            byte[] childBytes = mDataList.get(0);
            byte commandId = childBytes[0];
            // Writes are limited to 20 bytes each, so longer packets are cut into pieces; a
            // 45-byte packet goes out as 20, 20 and then 5 bytes.
            if (childBytes.length <= 20) {
                MBleManager.getInstance().writeData(childBytes);
            } else {
                // The thread sleeps between pieces, which also delays anything else posted to this
                // handler.
                while (childBytes.length > 20) {
                    byte[] chunk = new byte[20];
                    System.arraycopy(childBytes, 0, chunk, 0, 20);

                    byte[] rest = new byte[childBytes.length - 20];
                    System.arraycopy(childBytes, 20, rest, 0, rest.length);
                    boolean isSuccess = MBleManager.getInstance().writeData(chunk);
                    LogUtils.e("write success: " + isSuccess);
                    // Each full piece gets up to three attempts, 100 ms apart.
                    if (!isSuccess) {
                        Thread.sleep(100);
                        isSuccess = MBleManager.getInstance().writeData(chunk);
                    }
                    if (!isSuccess) {
                        Thread.sleep(100);
                        isSuccess = MBleManager.getInstance().writeData(chunk);
                    }
                    // A piece that fails three times abandons the packet: all queued data is
                    // dropped and the link is disconnected.
                    if (!isSuccess) {
                        restAll();
                        threadHandler.post(timeoutRun);
                        return;
                    }
                    childBytes = rest;

                    // A 20 ms pause between pieces.
                    Thread.sleep(20);
                }

                // The last piece, 20 bytes or fewer, gets two attempts 20 ms apart.
                boolean isSuccess = MBleManager.getInstance().writeData(childBytes);
                if (!isSuccess) {
                    Thread.sleep(20);
                    isSuccess = MBleManager.getInstance().writeData(childBytes);
                }
                if (!isSuccess) {
                    restAll();
                    threadHandler.post(timeoutRun);
                    return;
                }
            }

            // The size check guards against restAll having emptied the queue on another thread.
            if (mDataList.size() > 0) {
                mDataList.remove(0);
            }
            // Without the main activity no ack is awaited, so the queue moves on at once.
            if (!ActivityCollectorUtils.isActivityExist(MainActivity.class)) {
                resetStatus();
                return;
            }
            // Only 0xdf command packets wait for an ack; handleAck clears the 100-second timer,
            // and if it fires the link is disconnected.
            if (commandId == (byte) 0xdf) {// 0xDF 命令包等待设备应答，超时后断开连接
                threadHandler.postDelayed(timeoutRun, 100000);
            } else {
                resetStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Runs five seconds after the last sport info frame and ends that transfer: it leaves sync
     * mode, resends data the device failed to deliver, and reads the battery.
     */
    private Runnable sportRunnable = () -> {
        // Setting GENERAL first means the battery read below does not trigger the bind command in
        // onRead.
        dataStatus = DataType.GENERAL;
        // The alarm clock packet is resent from the hex string stored under alarm_clock.
        if (mAlarmClockDataNeedResend) {//闹钟接收失败需重发
            mAlarmClockDataNeedResend = false;
            write(HexUtil.hexStringToBytes((String) SpUtils.getData("alarm_clock", "")));
        }
        // Each setting is resent from its last stored packet when present, otherwise from a
        // default built here; all of them join the same send queue in this order.
        if (mSettingDataNeedResend) {
            mSettingDataNeedResend = false;

            String last_wearing_way = (String) SpUtils.getData("wearing_way", "");
            if (TextUtils.isEmpty(last_wearing_way)) {
                write(SettingIssuedUtils.setWearingWay(true));
            } else {
                write(HexUtil.hexStringToBytes(last_wearing_way));
            }
            String last_setting_device_basis = (String) SpUtils.getData("setting_device_basis", "");
            if (TextUtils.isEmpty(last_setting_device_basis)) {
                write(SettingIssuedUtils.settingDeviceBasis(true));
            } else {
                write(HexUtil.hexStringToBytes(last_setting_device_basis));
            }

            String last_setting_language = (String) SpUtils.getData("key_set_language", "");
            if (TextUtils.isEmpty(last_setting_language)) {
                write(SettingIssuedUtils.setLanguage(0));
            } else {
                write(HexUtil.hexStringToBytes(last_setting_language));
            }

            String last_setting_value = (String) SpUtils.getData("key_notify_remind", "");
            if (TextUtils.isEmpty(last_setting_value)) {
                write(SettingIssuedUtils.settingNotify(new NotifyBean()));
            } else {
                write(HexUtil.hexStringToBytes(last_setting_value));
            }

            String last_handbright_config = (String) SpUtils.getData("key_hand_bright", "");
            if (TextUtils.isEmpty(last_handbright_config)) {
                PowerLowerBean powerLowerBean = new PowerLowerBean(0, 8, 0, 22, 0);
                write(SettingIssuedUtils.settingDeviceBasisHandBriht(powerLowerBean));
            } else {
                write(HexUtil.hexStringToBytes(last_handbright_config));
            }

            String last_setting_disturb = (String) SpUtils.getData("key_disturb_mode", "");
            if (TextUtils.isEmpty(last_setting_disturb)) {
                PowerLowerBean powerLowerBean = new PowerLowerBean(0, 22, 0, 8, 0);
                write(SettingIssuedUtils.settingDisturbMode(powerLowerBean));
            } else {
                write(HexUtil.hexStringToBytes(last_setting_disturb));
            }


            String last_setting_sleep = (String) SpUtils.getData("key_sleep_monitoring", "");
            if (TextUtils.isEmpty(last_setting_sleep)) {
                PowerLowerBean powerLowerBean = new PowerLowerBean(1, 22, 0, 8, 0);
                write(SettingIssuedUtils.settingSleepNonitring(powerLowerBean));
            } else {
                write(HexUtil.hexStringToBytes(last_setting_sleep));
            }

            String value = (String) SpUtils.getData("key_heart_auto", "");
            if (TextUtils.isEmpty(value)) {
                HeartAutoTestBean heartAutoTestBean = new HeartAutoTestBean(0, 8, 0, 22, 0);
                heartAutoTestBean.setCycle(60);
                heartAutoTestBean.setHeartSleep(1);
                write(SettingIssuedUtils.setHeartAuto(heartAutoTestBean));
            } else {
                write(HexUtil.hexStringToBytes(value));
            }

            String last_sedentary_remind = (String) SpUtils.getData("key_sedentary_remind", "");
            if (TextUtils.isEmpty(last_sedentary_remind)) {
                SedentaryRemindBean sedentaryRemindBean = new SedentaryRemindBean(0, 0, 15, 45, 8, 22, 127);
                write(SettingIssuedUtils.settingSedentaryRemind(sedentaryRemindBean));
            } else {
                write(HexUtil.hexStringToBytes(last_sedentary_remind));
            }

            String last_drink_water_remind = (String) SpUtils.getData("key_drink_water_remind", "");
            if (TextUtils.isEmpty(last_drink_water_remind)) {
                DrinkWaterBean drinkWaterBean = new DrinkWaterBean(0, 0, 15, 8, 22, 127);
                write(SettingIssuedUtils.settingDrinkWater(drinkWaterBean));
            } else {
                write(HexUtil.hexStringToBytes(last_drink_water_remind));
            }

            write(SettingIssuedUtils.setProfile());

            // The nickname is sent only when a stored user exists and the device reports user name
            // support.
            UserInfoBean userInfoBean = SpUtils.getShareData("key_user_info", UserInfoBean.class);
            if (userInfoBean != null && BleDataUtils.isSupportUserName) {
                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingUserName(userInfoBean.getNickname()));
            }
        }

        // Reads the battery only while connected; the level arrives through onRead.
        if (MBleManager.getInstance().isConnect()) {
            LogUtils.e("read battery --");
            readData("0000180F-0000-1000-8000-00805F9B34FB", "00002A19-0000-1000-8000-00805F9B34FB");
        }
    };

    /**
     * Inserts the checksum at index 3 and shifts the rest up by one; for {0xdf, 0x00, 0x02, 0x05,
     * 0x01} the signed sum is -25, giving {0xdf, 0x00, 0x02, 0xE7, 0x05, 0x01}.
     */
    private byte[] addSumCheck(byte[] bytes) {
        int sumCheck = 0;
        for (byte head : bytes) {
            sumCheck += head;
        }
        byte[] withSum = new byte[bytes.length + 1];
        // The sum covers every input byte because the checksum slot is not yet present, matching
        // the check in dataHandle that skips index 3.
        System.arraycopy(bytes, 0, withSum, 0, 3);
        withSum[3] = (byte) (0xff & sumCheck);
        System.arraycopy(bytes, 3, withSum, 4, bytes.length - 3);
        return withSum;
    }

    /**
     * Read by other classes to tell whether the connection sync is running.
     */
    public DataType getDataStatus() {
        return dataStatus;
    }

    /**
     * Lets callers start or end sync mode; several replies move the sync chain forward only in
     * SYNCHRONOUS.
     */
    public void setDataStatus(DataType dataStatus) {
        this.dataStatus = dataStatus;
    }

    /**
     * Routes notifications by characteristic: command frames to dataHandle, each OTA
     * characteristic to its own OTA handler, and anything else to onRead.
     */
    @Override
    public void onChange(String UUID, byte[] value) {
        // A frame that throws while being handled resets all state and drops the queue, so one bad
        // frame does not leave the link stuck with isSending set.
        if (UUID.equals("6E400003-B5A3-F393-E0A9-E50E24DCCA9F")) {
            try {
                dataHandle(value);
            } catch (Exception e) {
                e.printStackTrace();
                dataStatus = DataType.GENERAL;
                restAll();
            }
        } else if (UUID.equalsIgnoreCase(BleConstants.OTANotifyUuid)) {
            //处理OTA嵌套升级
            OTANotifyWriteUtils.getInstance().onChange(value);
        } else if (UUID.equalsIgnoreCase(BleConstants.OTANotifyUuid5610)) {
            //处理OTA嵌套升级
            Cus5610OTANotifyWriteUtils.getInstance().onChange(value);
        } else {
            // Errors in onRead, such as a bad version string, are caught and only logged.
            try {
                onRead(UUID, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles read results, many of which start the next read or write of the connection sync.
     */
    public void onRead(String UUID, byte[] value) {
        LogUtils.e("onRead: " + UUID+" data:"+HexUtil.formatHexString(value));
        switch (UUID) {
            // The battery level is stored as 0..255; during sync the bind command follows 500 ms
            // later on the handler thread.
            case "00002A19-0000-1000-8000-00805F9B34FB":
                LogUtils.e("电量：：" + (value[0] & 0xFF));
                BleConstants.battery = value[0] & 0xFF;
                if (dataStatus == DataType.SYNCHRONOUS) {
                    threadHandler.postDelayed(() -> {
                        LogUtils.e("onRead 发送绑定命令");
                        getInstance().write(GeneralUtils.bandleDevice());
                    }, 500);
                }
                break;
            // The first eight bytes are taken as a serial; a shorter value leaves it empty so no
            // platform code is saved.
            case "00002A25-0000-1000-8000-00805F9B34FB": {
                String serial = "";
                if (value.length == 8) {
                    serial = new String(value);
                } else if (value.length > 8) {
                    byte[] serialBytes = new byte[8];
                    System.arraycopy(value, 0, serialBytes, 0, 8);
                    serial = new String(serialBytes);
                }

                // Only four serials map to a platform code; any other serial leaves the stored
                // code unchanged.
                switch (serial) {
                    case "10000002":
                        SpUtils.saveData("key_platform_code", "4");
                        break;
                    case "10000003":
                        SpUtils.saveData("key_platform_code", "3");
                        break;
                    case "10000004":
                        SpUtils.saveData("key_platform_code", "7");
                        break;
                    case "10000005":
                        SpUtils.saveData("key_platform_code", "8");
                        break;
                }
                // Whatever the serial, the sync goes on to the battery read.
                readData("0000180F-0000-1000-8000-00805F9B34FB", "00002A19-0000-1000-8000-00805F9B34FB");
                break;
            }
            // The value is kept as the firmware revision, then device features are requested;
            // their ack or packet leads to readFeatures.
            case "00002A26-0000-1000-8000-00805F9B34FB":
                SettingIssuedUtils.FRIMWARE_REVISION = new String(value);
                LogUtils.e("vesion:版本号：" + SettingIssuedUtils.FRIMWARE_REVISION);
                getInstance().write(SettingIssuedUtils.getDeviceFeatures());
                break;
            // The value becomes the protocol version, then firmware revision 2A26 is read.
            case "00002A27-0000-1000-8000-00805F9B34FB": {
                String version = new String(value);
                LogUtils.e("vesion:PROTOCOL_VERSION原始数据：" + version);
                // A leading V or v is dropped and only the part before the first dot is kept;
                // V2.13 gives 2.
                if (version.startsWith("V") || version.startsWith("v")) {
                    version = version.substring(1);
                }
                if (version.contains(".")) {
                    version = version.substring(0, version.indexOf("."));
                }
                LogUtils.e("vesion:versionNameCode ：" + version);

                // Integer.valueOf throws if the remaining text is not a number; that is caught in
                // onChange and 2A26 is then not read.
                IssuedUtil.PROTOCOL_VERSION = (byte) (Integer.valueOf(version) & 0xFF);
                readData("0000180A-0000-1000-8000-00805F9B34FB", "00002A26-0000-1000-8000-00805F9B34FB");
                LogUtils.e("vesion:PROTOCOL_VERSION：" + IssuedUtil.PROTOCOL_VERSION);
                break;
            }
            // The same feature parser serves both this read and the feature notify packet.
            case "00002A28-0000-1000-8000-00805F9B34FB":
                readFeatures(value);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the BleDataUtils capability flags from a feature block, stores the block, and moves
     * the sync on to the serial or battery read.
     */
    private void readFeatures(byte[] value) {
        LogUtils.e("设备功能：" + HexUtil.encodeHexStr(value));

        // Byte 0 must be 0xAA for the block to be read; anything else sets every flag to a
        // default.
        if (value[0] == (byte) 0xAA) {
            // Byte 1 holds seven capability bits, from bit 7 down to bit 0, skipping bit 5.
            BleDataUtils.isBLE3 = (value[1] & 0x80) == 0x80;
            BleDataUtils.isShowContact = (value[1] & 0x40) == 0x40;
            BleDataUtils.isShowTemperature = (value[1] & 0x10) == 0x10;
            BleDataUtils.isShowHourUnitSwitch = (value[1] & 0x08) == 0x08;
            BleDataUtils.isShowUnitSwitch = (value[1] & 0x04) == 0x04;
            BleDataUtils.isLanguageEnable = (value[1] & 0x02) == 0x02;
            BleDataUtils.isSupportBloodOxygen = (value[1] & 0x01) == 0x01;

            // Each later byte is read only when the block is long enough; a short block gives that
            // byte's defaults.
            if (value.length >= 3) {
                BleDataUtils.isSupportWatchFaceSet = (value[2] & 0x80) == 0x80;
                BleDataUtils.isSupportWatchFaceCustomize = (value[2] & 0x40) == 0x40;
                BleDataUtils.isSupportWatchFacePush = (value[2] & 0x20) == 0x20;
                // This bit is inverted: set means no default paper, so a device sending 0xFF here
                // reports it does not support the default paper.
                BleDataUtils.isChoosePaper = (value[2] & 0x10) != 0x10;//手表默认值为FF，那就是支持默认纸的意思
                // The low four bits give a resolution code, which byte 16 may replace.
                BleDataUtils.deviceResolutionRatio = value[2] & 0x0F;
                LogUtils.e("设备功能 表盘：" + BleDataUtils.isSupportWatchFaceSet + " " + BleDataUtils.isSupportWatchFaceCustomize + " " + BleDataUtils.isSupportWatchFacePush + " 分辨率  " + BleDataUtils.deviceResolutionRatio);
            } else {
                BleDataUtils.isSupportWatchFaceSet = false;
                BleDataUtils.isSupportWatchFaceCustomize = false;
                BleDataUtils.isSupportWatchFacePush = false;
                BleDataUtils.isChoosePaper = true;

            }

            // Byte 3 gives vibration support in bit 6 and the screen shape in the low four bits.
            if (value.length >= 4) {
                BleDataUtils.isSupportViber = (value[3] & 0x40) == 0x40;
                BleDataUtils.deviceScreenShape = value[3] & 0x0F;
                LogUtils.e("设备屏幕形状：" + BleDataUtils.deviceScreenShape + " viber: " + BleDataUtils.isSupportViber);
            } else {
                BleDataUtils.isSupportViber = false;
                BleDataUtils.deviceScreenShape = 0;
            }

            // Language support needs bytes 4 to 11, eight bitmask bytes turned into a list of
            // language names by getLanguage.
            if (BleDataUtils.isLanguageEnable) {
                AppConfig.getInstance().setDeviceSupportLanguageBytes(value[4], value[5], value[6], value[7], value[8], value[9], value[10], value[11]);
                AppConfig.getInstance().setDeviceLanguageList(getLanguage(value[4], value[5], value[6], value[7], value[8], value[9], value[10], value[11]));
            } else {
                AppConfig.getInstance().setDeviceSupportLanguageBytes((byte) 0xC0);
                AppConfig.getInstance().setDefaultDeviceLanguageList();
            }

            // Byte 13 is taken whole as the sport mode value.
            if (value.length >= 14) {
                BleDataUtils.supportSportMode = value[13] & 0xFF;
            } else {
                BleDataUtils.supportSportMode = 0;
            }

            if (value.length >= 15) {
                // Heart rate and blood pressure are inverted: a set bit hides them; comparing with
                // byte values works because both sides widen the same way.
                BleDataUtils.isShowHeartRate = (value[14] & (byte) 0x80) == (byte) 0x00;
                BleDataUtils.isShowBloodPressure = (value[14] & (byte) 0x40) == (byte) 0x00;
                BleDataUtils.isPushCall = (value[14] & 0x20) == 0x20;
                BleDataUtils.isSupportSOS = (value[14] & 0x10) == 0x10;
                BleDataUtils.isSupport200Contact = (value[14] & 0x08) == 0x08;
                BleDataUtils.isSupportZalo = (value[14] & 0x01) == 0x01;
            } else {
                BleDataUtils.isShowHeartRate = true;
                BleDataUtils.isShowBloodPressure = true;
                BleDataUtils.isPushCall = false;
                BleDataUtils.isSupportSOS = false;
                BleDataUtils.isSupport200Contact = false;
                BleDataUtils.isSupportZalo = false;
            }

            if (value.length >= 16) {
                // Raise to wake is inverted: bit 7 set means not supported.
                BleDataUtils.isSupportRaiseWake = (value[15] & 0x80) != 0x80;
                BleDataUtils.isSupportPair = (value[15] & 0x40) == 0x40;
                BleDataUtils.isDrinkWater = (value[15] & 0x04) == 0x04;
                BleDataUtils.isNewMsgPushSetting = (value[15] & 0x02) == 0x02;
            } else {
                BleDataUtils.isSupportRaiseWake = true;
                BleDataUtils.isSupportPair = false;
                BleDataUtils.isDrinkWater = false;
                BleDataUtils.isNewMsgPushSetting = false;
            }

            // When present, byte 16 always triggers the CONNECT_QUERY_OTA event.
            if (value.length >= 17) {
                BleDataUtils.isScanConnnect = (value[16] & 0x80) == 0x80;
                BleDataUtils.isOTA = (value[16] & 0x40) == 0x40;
                // A nonzero low six bits replaces the resolution from byte 2; 0x43 gives OTA
                // support, resolution 3 and deviceResolutionRatio 18.
                if ((value[16] & 0x3F) != 0) {
                    BleDataUtils.deviceResolutionRatio = (value[16] & 0x3F) + 15;
                    BleDataUtils.resolution = (value[16] & 0x3F);
                }
                LogUtils.d("isScanConnnect: " + BleDataUtils.isScanConnnect + " isOTA: " + BleDataUtils.isOTA + " resolution: " + BleDataUtils.resolution);
                EventBus.getDefault().post("CONNECT_QUERY_OTA");
            } else {
                BleDataUtils.isScanConnnect = false;
                BleDataUtils.isOTA = false;
                BleDataUtils.resolution = 0;
            }
            // Byte 17 is the code format, which decides whether the image bits in byte 18 are
            // read.
            if (value.length >= 18) {
                BleDataUtils.codeFormat = value[17] & 0xff;
                LogUtils.d("codeFormat: " + BleDataUtils.codeFormat);
            } else {
                BleDataUtils.codeFormat = 0;
            }

            if (value.length >= 19) {
                BleDataUtils.isSupport7Weather = (value[18] & 0x08) == 0x08;
                BleDataUtils.isSupportUserName = (value[18] & 0x04) == 0x04;
                BleDataUtils.isSupportDiyOnlineWpaper = (value[18] & 0x02) == 0x02;
                BleDataUtils.isSupportDiyRdefault = (value[18] & 0x01) == 0x01;
                LogUtils.d("isSupportDiyOnlineWpaper: " + BleDataUtils.isSupportDiyOnlineWpaper + " isSupportDiyRdefault: " + BleDataUtils.isSupportDiyRdefault);
                // Only code formats 0x08 and 0x09 use the top three bits of byte 18 for image
                // options.
                if (BleDataUtils.codeFormat == 0x08 || BleDataUtils.codeFormat == 0x09) {
                    BleDataUtils.is565Bmp = (value[18] & 0x80) == 0x80;
                    BleDataUtils.is8Bytes = (value[18] & 0x40) == 0x40;
                    BleDataUtils.binPreviewFlag = (value[18] & 0x20) == 0x20; //第5位。1支持预览小图，0不支持
                    LogUtils.d("is565Bmp: " + BleDataUtils.is565Bmp + " is8Bytes: " + BleDataUtils.is8Bytes + " binPreviewFlag: " + BleDataUtils.binPreviewFlag);
                }
            } else {
                BleDataUtils.isSupport7Weather = false;
                BleDataUtils.isSupportUserName = false;
                BleDataUtils.isSupportDiyOnlineWpaper = false;
                BleDataUtils.isSupportDiyRdefault = false;
                BleDataUtils.is565Bmp = false;
                BleDataUtils.is8Bytes = false;
                BleDataUtils.binPreviewFlag = true;
            }

            // Byte 19 holds sedentary, payment, address and social bits; a short block leaves the
            // payment and social code flags unchanged.
            if (value.length >= 20) {
                BleDataUtils.isSedentaryRemind = (value[19] & 0x80) == 0x80;
                BleDataUtils.supportPaymentCode = (value[19] & 0x20) == 0x20;
                BleDataUtils.supportMacXor55 = (value[19] & 0x10) == 0x10;
                BleDataUtils.supportSocialCode = (value[19] & 0x08) == 0x08;
                LogUtils.e("isSedentaryRemind: " + BleDataUtils.isSedentaryRemind);
                BleDataUtils.supportVibrateDis = (value[19] & 0x04) == 0x04;
            } else {
                BleDataUtils.isSedentaryRemind = false;
                BleDataUtils.supportMacXor55 = false;
                BleDataUtils.supportVibrateDis = false;
            }

            // Sleep is inverted: bit 6 set hides the sleep screen.
            if (value.length >= 24) {
                BleDataUtils.isShowSleep = (value[23] & 0x40) != 0x40;
                LogUtils.e("isShowSleep: " + BleDataUtils.isShowSleep);
            } else {
                BleDataUtils.isShowSleep = true;
            }

            if (value.length >= 25) {
                //默认是显示的，置位后不显示该开关、页面、功能
                BleDataUtils.isShowSedentaryRemind = (value[24] & 0x20) != 0x20;
                // For example byte 24 equal to 0x05 hides the data page and step target and keeps
                // the health and sport pages.
                BleDataUtils.isShowHealthPage = (value[24] & 0x08) != 0x08;
                BleDataUtils.isShowDataPage = (value[24] & 0x04) != 0x04;
                BleDataUtils.isShowSportPage = (value[24] & 0x02) != 0x02;
                BleDataUtils.isShowStepTarget = (value[24] & 0x01) != 0x01;
            } else {
                BleDataUtils.isShowSedentaryRemind = true;
                BleDataUtils.isShowHealthPage = true;//置位后隐藏健康设置
                BleDataUtils.isShowDataPage = true;
                BleDataUtils.isShowSportPage = true;
                BleDataUtils.isShowStepTarget = true;
            }

            // Most bits of byte 25 are inverted and hide an item when set, while rotation, all-day
            // light up and social type are plain support bits.
            if (value.length >= 26) {
                // Automatic heart rate test and do not disturb both follow bit 7.
                BleDataUtils.isShowHrAutoTest = (value[25] & 0x80) != 0x80;
                BleDataUtils.isShowDnd = (value[25] & 0x80) != 0x80;
                BleDataUtils.isShowPowerSavMode = (value[25] & 0x40) != 0x40;
                BleDataUtils.isShowLanguageSet = (value[25] & 0x20) != 0x20;
                BleDataUtils.isShowWearingmethod = (value[25] & 0x10) != 0x10;
                BleDataUtils.isSuportRotation = (value[25] & 0x08) == 0x08;
                BleDataUtils.isShowDiyTimeStep = (value[25] & 0x04) != 0x04;
                BleDataUtils.supportAllDayLightUp = (value[25] & 0x02) == 0x02;
                BleDataUtils.supportSocialType = (value[25] & 0x01) == 0x01;
            } else {
                BleDataUtils.isShowHrAutoTest = false;
                BleDataUtils.isShowDnd = true;
                BleDataUtils.isShowPowerSavMode = true;
                BleDataUtils.isShowLanguageSet = true;
                BleDataUtils.isShowDiyTimeStep = true;
                BleDataUtils.isShowWearingmethod = true;
                BleDataUtils.isShowRaiseLight = true;

                BleDataUtils.isSuportRotation = false;
                BleDataUtils.supportAllDayLightUp = false;
                BleDataUtils.supportSocialType = false;
            }

            // Byte 26 gives all-day do not disturb, power save switch and payment type support.
            if (value.length >= 27) {
                BleDataUtils.supportAllDayNotDisturbMode = (value[26] & 0x08) == 0x08;
                BleDataUtils.isSupportPowerSaveSwitch = (value[26] & 0x40) == 0x40;
                BleDataUtils.supportPaymentType = (value[26] & 0x80) == 0x80;
            } else {
                BleDataUtils.supportAllDayNotDisturbMode = false;
                BleDataUtils.isSupportPowerSaveSwitch = false;
                BleDataUtils.supportPaymentType = false;
            }

            // Byte 27 gives find phone, altitude and pressure, location, and voice assistant
            // support.
            if (value.length >= 28) {
                BleDataUtils.isSupportOutFindPhone = (value[27] & 0x80) == 0x80;
                BleDataUtils.supportAltitudeAndPressure = (value[27] & 0x20) == 0x20;
                BleDataUtils.supportLocation = (value[27] & 0x10) == 0x10;
                BleDataUtils.supportChatgpt = (value[27] & 0x04) == 0x04;
            } else {
                BleDataUtils.isSupportOutFindPhone = false;
                BleDataUtils.supportAltitudeAndPressure = false;
                BleDataUtils.supportLocation = false;
                BleDataUtils.supportChatgpt = false;
            }
        } else {
            // Without the 0xAA marker every capability falls back to its default, with most
            // optional features off and most inverted show flags on.
            BleDataUtils.isBLE3 = false;
            BleDataUtils.isShowContact = false;
            BleDataUtils.isShowTemperature = false;
            BleDataUtils.isShowHourUnitSwitch = false;
            BleDataUtils.isShowUnitSwitch = false;
            BleDataUtils.isLanguageEnable = false;
            BleDataUtils.isSupportWatchFaceSet = false;
            BleDataUtils.isSupportWatchFaceCustomize = false;
            BleDataUtils.isSupportWatchFacePush = false;
            BleDataUtils.isChoosePaper = true;//手表默认值为FF，那就是支持默认纸的意思
            BleDataUtils.isSupportBloodOxygen = false;

            BleDataUtils.supportSportMode = 0;
            BleDataUtils.isShowHeartRate = true;
            BleDataUtils.isShowBloodPressure = true;
            BleDataUtils.isSupport200Contact = false;
            BleDataUtils.isSupportZalo = false;

            BleDataUtils.isSupportRaiseWake = true;
            BleDataUtils.isSupportPair = false;
            BleDataUtils.isDrinkWater = false;
            BleDataUtils.isNewMsgPushSetting = false;

            BleDataUtils.isSupport7Weather = false;
            BleDataUtils.isSupportUserName = false;
            BleDataUtils.isSupportDiyOnlineWpaper = false;
            BleDataUtils.isSupportDiyRdefault = false;

            BleDataUtils.isOTA = false;
            BleDataUtils.resolution = 0;
            BleDataUtils.codeFormat = 0;
            BleDataUtils.is565Bmp = false;
            BleDataUtils.is8Bytes = false;
            BleDataUtils.binPreviewFlag = true;


            BleDataUtils.isSedentaryRemind = false;
            BleDataUtils.supportMacXor55 = false;
            BleDataUtils.supportVibrateDis = false;
            BleDataUtils.isShowSleep = true;
            BleDataUtils.isShowHealthPage = true;
            BleDataUtils.isShowDataPage = true;
            BleDataUtils.isShowSportPage = true;
            BleDataUtils.isShowStepTarget = true;

            BleDataUtils.isShowHrAutoTest = true;
            BleDataUtils.isShowDnd = true;
            BleDataUtils.isShowPowerSavMode = false;
            BleDataUtils.isShowLanguageSet = true;
            BleDataUtils.isShowWearingmethod = true;
            BleDataUtils.isShowRaiseLight = true;
        }
        // The raw block is kept under key_last_config in hex.
        String last_readFeatures = HexUtil.encodeHexStr(value);
        LogUtils.e("funconfig===" + last_readFeatures);
        SpUtils.saveData("key_last_config", last_readFeatures);

        // The broadcast lets the home screen rebuild for the new capability set.
        MyApp.getApplication().sendBroadcast(new Intent("com.belrorio.HiwearPlus.home_view_update"));//功能支持变了，，首页应该更新view
        // Sync mode starts here, so the reads that follow and their replies drive the rest of the
        // sync.
        dataStatus = DataType.SYNCHRONOUS;



        // Devices with watch face push read the serial 2A25 first, which then reads the battery;
        // others read the battery at once.
        if (BleDataUtils.isSupportWatchFacePush) {
            readData("0000180A-0000-1000-8000-00805F9B34FB", "00002A25-0000-1000-8000-00805F9B34FB");
        } else {
            readData("0000180F-0000-1000-8000-00805F9B34FB", "00002A19-0000-1000-8000-00805F9B34FB");
        }
        AppConfig.getInstance().setIs5610TypeAndDFU(false);
    }

    /**
     * Only OTA write results are passed on; write results on the command channel are just logged.
     */
    @Override
    public void onWrite(String UUID, boolean success) {
        LogUtils.e("onWrite UUID: " + UUID + " success == " + success);
        //判断OTA嵌套升级的写入是否成功
        if (UUID.equalsIgnoreCase(BleConstants.OTAWriteUuid)) {
            OTANotifyWriteUtils.getInstance().onWrite(success);
        } else if (UUID.equalsIgnoreCase(BleConstants.OTAWriteUuid5610)) {
            //判断OTA嵌套升级的写入是否成功
            Cus5610OTANotifyWriteUtils.getInstance().onWrite(success);
        }
    }

    /**
     * Final sync step: after one second it requests real-time steps, using the main activity's
     * sync flag when it exists and false otherwise, and leaves sync mode.
     */
    private void syncLastStep() {
        threadHandler.postDelayed(() -> {
            if (!ActivityCollectorUtils.isActivityExist(MainActivity.class)) {
                write(SportIssuedUtil.realTimeStep(false));
            } else {
                write(SportIssuedUtil.realTimeStep(MainActivity.isNeedSync));
            }
            // Leaving sync mode here means later replies no longer trigger sync steps.
            dataStatus = DataType.GENERAL;
        }, 1000);
    }

    /**
     * Turns up to eight bitmask bytes into language names from the language_arr resource.
     */
    private List<String> getLanguage(byte... values) {
        String[] myLangArr = MyApp.getApplication().getResources().getStringArray(R.array.language_arr);
        List<String> lanList = new ArrayList<>();
        // Null or more than eight bytes gives an empty list.
        if (values == null || values.length > 8) {
            return lanList;
        }

        // Bits are read from the most significant bit down; 0xC0 in the first byte selects indices
        // 0 and 1.
        for (int i = 0; i < values.length; i++) {
            for (int k = 0; k < 8; k++) {
                // 每个字节从最高位开始，每一位对应一种语言
                if (((values[i] >> (7 - k)) & 0X01) == 1) {
                    int idx = i * 8 + k;
                    // Bits beyond the length of the resource array are skipped.
                    if (idx < myLangArr.length)
                        lanList.add(myLangArr[idx]);
                }
            }
        }
        return lanList;
    }

    /**
     * Reports whether normal reads and writes are currently turned off for an OTA transfer.
     */
    public boolean isOTA() {
        return isOTA;
    }

    public void setOTA(boolean OTA) {
        isOTA = OTA;
    }


}
