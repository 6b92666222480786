package com.belrorio.HiwearPlus.ble.infoutils;

import android.content.Intent;

import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.bean.CustomizeWatchFaceBean;
import com.belrorio.HiwearPlus.ble.bean.DrinkWaterBean;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.bean.SedentaryRemindBean;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app knows of the linked watch: its features (from NotifyWriteUtils.readFeatures), its
 * settings, and the screens (BleInfoCallback) that follow its replies.
 */
public class BleDataUtils {
    private static final List<BleInfoCallback> callbacks = new CopyOnWriteArrayList<>();

    // Features; the defaults are those of a watch that reports none.
    public static boolean isBLE3, isShowContact, isShowTemperature, isShowHourUnitSwitch, isShowUnitSwitch, isLanguageEnable,
            isSupportBloodOxygen, isSupportWatchFaceSet, isSupportWatchFaceCustomize, isSupportWatchFacePush, isSupportViber,
            isPushCall, isSupportSOS, isSupport200Contact, isSupportZalo, isSupportPair, isDrinkWater, isNewMsgPushSetting,
            isScanConnnect, isOTA, isSupport7Weather, isSupportUserName, isSupportDiyOnlineWpaper, isSupportDiyRdefault,
            is565Bmp, is8Bytes, isSedentaryRemind, supportPaymentCode, supportMacXor55, supportSocialCode, supportVibrateDis,
            isSuportRotation, supportAllDayLightUp, supportAllDayNotDisturbMode, isSupportPowerSaveSwitch, supportPaymentType,
            supportSocialType, isSupportOutFindPhone, supportAltitudeAndPressure, supportLocation, supportChatgpt, isShowPowerSavMode;
    public static boolean isChoosePaper = true, isShowHeartRate = true, isShowBloodPressure = true, isSupportRaiseWake = true,
            binPreviewFlag = true, isShowSleep = true, isShowSedentaryRemind = true, isShowHealthPage = true, isShowDataPage = true,
            isShowSportPage = true, isShowStepTarget = true, isShowHrAutoTest = true, isShowDnd = true, isShowLanguageSet = true,
            isShowWearingmethod = true, isShowDiyTimeStep = true, isShowRaiseLight = true;
    public static int deviceResolutionRatio, deviceScreenShape, supportSportMode, resolution, codeFormat, isDialOnlineAndDiyShare;
    /** Which social and payment codes the watch takes (frames 0x1A keys 3-6). */
    public static boolean isSupportSocWechat, isSupportSocQQ, isSupportSocFacebook, isSupportSocTwitter, isSupportSocOther,
            isSupportSocWhatApp, isSupportSocSkype, isSupportSocInstag, isSupportSocLine, isSupportPayZFB, isSupportPayPaypal,
            isSupportPayWechat, isSupportPayQQ, isSupportPayOther;

    // Settings.
    public static boolean isVibration = true, isLeft, isHour24 = true;
    public static int languageCode, temperatureUnit, allDayLightUpSwitch, allDayDisturbSwitch;
    public static NotifyBean notifyBean = new NotifyBean();
    public static PowerLowerBean handBrightBean = new PowerLowerBean(0, 8, 0, 22, 0);
    public static PowerLowerBean sleepNonitringBean = new PowerLowerBean(1, 22, 0, 8, 0);
    public static PowerLowerBean DisturbModeBean = new PowerLowerBean(0, 22, 0, 8, 0);
    /** The power-save switch, once the watch has reported it. */
    public static PowerLowerBean powerSave;
    public static DrinkWaterBean waterBean;
    public static SedentaryRemindBean remindBean;

    public static void addCallBack(BleInfoCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void removeCallBack(BleInfoCallback callback) {
        callbacks.remove(callback);
    }

    /** The watch asks for the control of the key (frame 0x0C); the value byte is not used by any control. */
    public static void setDeviceContro(byte key, byte value) {
        setDeviceContro(key);
    }

    public static void setDeviceContro(byte key) {
        DeviceContro contro = DeviceContro.of(key);
        if (contro != null) {
            for (BleInfoCallback callback : callbacks) {
                callback.callDeviceContro(contro);
            }
        }
    }

    public static void setUserUpdate() {
        for (BleInfoCallback callback : callbacks) {
            callback.callUserUpdate();
        }
    }

    public static void setSettingUpdate() {
        for (BleInfoCallback callback : callbacks) {
            callback.callSettingUpdate();
        }
    }

    public static void setAlarmClock(List<AlarmClockBean> alarmClocks) {
        for (BleInfoCallback callback : callbacks) {
            callback.callAlarmclock(alarmClocks);
        }
    }

    /** The watch's ack of the setting sent with the key; result 1 is success. */
    public static void setSettingSuccess(byte key, int result) {
        SettingSuccess success = SettingSuccess.of(key);
        if (success != null) {
            for (BleInfoCallback callback : callbacks) {
                callback.callSettingSuccess(success, result == 1);
            }
        }
    }

    /**
     * The watch's classic Bluetooth (frame 0x0E). A 6-byte payload is its address, which is
     * handed on to be bonded (broadcast "createBond").
     */
    public static void handleMountBTInfo(byte key, byte[] payload, boolean is6ByteMac) {
        if (is6ByteMac) {
            MyApp.getApplication().sendBroadcast(new Intent("com.belrorio.HiwearPlus.createBond").putExtra("remoteDeviceMac", payload));
        }
    }

    /**
     * The watch's faces (frame 0x0F). Keys 2 and 9: the default wallpaper size (4 bytes), then the
     * face codes in ASCII, comma-separated, the current face first and then the installed faces,
     * kept as WatchFaceBean. Key 5: the code of the custom face (ASCII), kept in the
     * CustomizeWatchFaceBean.
     */
    public static void handleWatchFaceInfo(byte key, byte[] payload) {
        if (key == 0x02 || key == 0x09) {
            int paperSize = ((payload[0] & 0xFF) << 24) | ((payload[1] & 0xFF) << 16) | ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
            String[] codes = new String(payload, 4, payload.length - 4, StandardCharsets.US_ASCII).split(",");
            SpUtils.saveJsonData("key_watch_face_setting", new WatchFaceBean(Arrays.copyOfRange(codes, 1, codes.length), codes[0], paperSize));
        } else if (key == 0x05) {
            CustomizeWatchFaceBean bean = SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class);
            if (bean == null) {
                bean = new CustomizeWatchFaceBean();
            }
            bean.setFaceCode(new String(payload, StandardCharsets.US_ASCII).trim());
            SpUtils.saveJsonData("key_customize_watch_face_setting", bean);
        }
    }
}
