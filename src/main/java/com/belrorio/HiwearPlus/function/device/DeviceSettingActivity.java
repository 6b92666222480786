/*
 * Device settings screen for a paired band. It shows the band's current settings from the shared
 * BleDataUtils state and local preferences, and sends changes to the band as commands written
 * through NotifyWriteUtils. A tap on a row goes to click, which checks connection and sync and
 * then opens a sub-screen, writes a command, or shows a single-choice dialog whose pick comes back
 * as a message to handler. The band's replies arrive in callSettingSuccess, which on success
 * stores the pending value and on failure shows a toast, and for some settings rolls the screen
 * back. Connection callbacks redraw the header through setConnectShow, and onDestroy unregisters
 * the receiver and the three callbacks that init registers.
 */
package com.belrorio.HiwearPlus.function.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirolor.database.manager.DataManagerFactory;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.brirolor.sportmodule.bean.SportBluDataBean;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.permission.OnPermissionCallback;
import com.belrorio.HiwearPlus.base.permission.PermissionsMG;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.ota.Cus5610CommandUtils;
import com.belrorio.HiwearPlus.ble.ota.Cus5610OTANotifyWriteUtils;
import com.belrorio.HiwearPlus.ble.utils.DeviceLanguageUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.function.camera.activity.BaseCameraTakePhotoActivity;
import com.belrorio.HiwearPlus.function.camera.cfg.CameraSateHelper;
import com.belrorio.HiwearPlus.observerModule.UnitChangeHelper;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.ChooserUtils;
import com.belrorio.HiwearPlus.utils.PhoneDeviceUtil;
import com.ys.module.dialog.ConfigDialogUtils;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import ycpermission.runchinaup.core.YCPermissionRequester;

/**
 * 设备设置页面
 */
public class DeviceSettingActivity extends BaseActivity implements BleInfoCallback, CameraSateHelper.CameraCallback, BleStateListener {
    /**
     * Message "what" codes for handler. The language, wearing, unit and temperature codes are
     * passed to ChooserUtils.showSingleDialog as the reply code, and handler reads msg.obj as the
     * picked index. FIND_BRACELET_TIMEOUT is sent to itself as a delayed message instead.
     */
    private final static int SELECT_LANGUAGE_CODE = 1004;
    private final static int SELECT_WEAR_WAY_CODE = 1005;
    private final static int SELECT_UNIT_CODE = 1006;
    private final static int FIND_BRACELET_TIMEOUT = 1007;
    private final static int SELECT_TEMPERATURE_UNIT = 1008;
    private TitleBar tb_title;
    private TextView tv_device_name, tv_setting_language2, tv_setting_wearing_way2, unbindDeviceSkinTv, unitTv, temperatureUnitTv;
    private YCPermissionRequester ycPermissionRequester = null;
    private CheckBox cb_vibration, powerSavingCb, hourUnitCb;
    private ImageView mBandImg;
    /**
     * Set only by a tap on the system-time row, and cleared when its success toast shows, so a
     * time reply that arrives while this is false shows no success toast.
     */
    private boolean needSetTimeShow = false;
    /**
     * One option list shared by every chooser dialog. It is cleared and refilled before each
     * dialog opens, and handler looks the picked index up in it, so it must still hold that
     * dialog's options when the pick arrives.
     */
    private List<String> itemMoreSettingDatas = new ArrayList<>();
    /**
     * Hand picked on this screen but not yet confirmed; BleDataUtils.isLeft keeps the last hand
     * the band accepted, and the failure branch copies it back.
     */
    private boolean isLeft = true;
    /**
     * Language code of the last pick, committed to BleDataUtils.languageCode only when the band
     * confirms. When the label is not "follow system", it is also used as an index into
     * languageList.
     */
    private int languageCode = 0;
    /**
     * Read from the stored "key_device_unit" value, where 1 means metric; callSettingSuccess
     * writes 1 for metric and 2 for imperial.
     */
    private boolean isMetric = true;
    //记录上次读手环拿设置的时间 防止切换页面重复读取问题
    private static long LAST_READ_SETTING_TIME = 0;
    /**
     * Language names loaded from resources. A position in this list is treated as the language
     * code, both when drawing the label in initLanguage and when mapping a pick back in handler.
     */
    private List<String> languageList;
    private View mRlMessageRemind, mRlAlarmRemind, mRlRemoteControl, mRlSetFindDevice, mRlSettingRestoreFactory, mRlSettingEquipmentUpdate, mRlSettingSystemTime;
    private RelativeLayout hrAutoRl, raiseToWakeRl, rlSleepMonitoringSwitch, drinkWaterRl, vibrationSwitchRl, sedentaryRemind, disturbMode, languageSetRl,
            temperatureTestRl, wearingWayRl, powerSavingRl, unitRl, hourUnitRl, fragment_my_ota_rl, temperatureUnitRl;

    /**
     * Guard against sending find requests back to back. It is cleared by the band's find reply, by
     * the 5-second timeout message, or by any connection change through setConnectShow.
     */
    private boolean isFindBracelet = false;
    // The saved device record at unbinding, whose bond hidRun removes after the record is cleared.
    private DeviceBean unbindDevice;
    // Set while the screen itself sets the boxes (the band's values, a failed setting undone), so
    // their listeners send nothing.
    private boolean isSetByScreen = false;
    /**
     * Pending temperature unit, taken directly from the chooser index: 0 for Celsius and 1 for
     * Fahrenheit, in the order that click builds the list. It is copied to
     * BleDataUtils.temperatureUnit only on a successful reply.
     */
    private int temperatureUnit = 0;
    /**
     * Picks the light or the normal theme from the current skin before the content is set, so the
     * layout is inflated with the matching styles.
     */
    @Override
    protected void beforeContent() {
        super.beforeContent();
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_mg_light);
        } else {
            setTheme(R.style.AppTheme_mg);
        }
    }

    /**
     * Sets up the screen in a fixed order. Views are bound first because every later step uses
     * them. initShow fills the boxes before initClick attaches listeners, so the initial values
     * send no commands. Callbacks are registered last, so band replies find a ready screen.
     */
    @Override
    protected void init() {
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Under the light skin on API 23 and above, the status bar icons are drawn dark so
                // they stay visible on a light background.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        initViewIds();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belrorio.HiwearPlus.home_view_update");
        filter.addAction("com.belrorio.HiwearPlus.unbandle_device");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        tb_title.setTitle(R.string.text_bracelet_setting, ContextCompat.getColor(this, R.color.common_theme));
        tb_title.setLeftImage(R.mipmap.icon_back);
        tb_title.setTitleBg(com.ys.module.R.color.trans);
        // The settings are read again from the band only when connected, when more than 30 s have
        // passed since the last read, and when no data sync is running. For example, a read at t=0
        // skips a reopen at t=20 s and allows one at t=45 s. The time is stored before the write,
        // so a quick reopen does not send a second read.
        if (isConnectForNull()
                && System.currentTimeMillis() - LAST_READ_SETTING_TIME > 30 * 1000
                && NotifyWriteUtils.getInstance().getDataStatus() != DataType.SYNCHRONOUS) {
            LAST_READ_SETTING_TIME = System.currentTimeMillis();
            NotifyWriteUtils.getInstance().write(GeneralUtils.requsetSettingInfo());
        }
        // This must be loaded before initShow, because initLanguage reads entries from it.
        languageList = Arrays.asList(getResources().getStringArray(R.array.language_arr));
        initShow();
        if (isConnectForNull()) {
            // If the connection manager has no name yet, the name saved under "key_device_name" is
            // shown instead, next to the live address.
            String deviceName = TextUtils.isEmpty(MBleManager.getInstance().getDeviceName()) ? (String) SpUtils.getData("key_device_name", "") : MBleManager.getInstance().getDeviceName();
            tv_device_name.setText(String.format("%s(%s)", deviceName, MBleManager.getInstance().getDeviceAddress()));
        }
        initClick();
        BleDataUtils.addCallBack(this);
        MBleManager.getInstance().addConnectStateListener(this);
        CameraSateHelper.getInstance().addCameraCallback(this);
        // When the band supports the power-save switch, its state is requested and the inherited
        // dialog is made non-cancelable. initShow, which callSettingUpdate runs again after the
        // band replies, makes that dialog cancelable again.
        if (BleDataUtils.isSupportPowerSaveSwitch) {
            if (MBleManager.getInstance().isConnect()) {
                dialog.setCancelable(false);
                NotifyWriteUtils.getInstance().write(GeneralUtils.reqeustPowerSaveSwitch());
            }
        }
        // requestOTAInfo writes only when connected and the firmware unique code is still unknown,
        // so this call does nothing once the code is known.
        requestOTAInfo();
        // setShowFunction posts its work to handler, so the row visibility is applied after init
        // returns, on the main thread.
        setShowFunction();
    }


    @Override
    protected void onDestroy() {
        // Removing every handler message also drops a pending find timeout, any pending chooser
        // reply, and a hidRun post that has not run yet. Each registration made in init is undone
        // here.
        super.onDestroy();
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        BleDataUtils.removeCallBack(this);
        MBleManager.getInstance().removeConnectStateListener(this);
        CameraSateHelper.getInstance().removeCameraCallback(this);
    }

    /**
     * Draws every setting from BleDataUtils and preferences. The box changes are wrapped in
     * isSetByScreen, so the vibration and hour listeners return early. The power-saving listener
     * still stores the value and applies it app-wide; only its send is skipped. For power saving,
     * the local preference is the first value. When the band supports the switch and has reported
     * its state, the band's value wins. For example, a preference of false with powerSave switch 1
     * leaves the box checked.
     */
    private void initShow() {
        isSetByScreen = true;
        cb_vibration.setChecked(BleDataUtils.isVibration);
        isLeft = BleDataUtils.isLeft;
        languageCode = BleDataUtils.languageCode;
        // Defaults to 1, so a device that never saved a unit shows metric.
        int unit = (int) SpUtils.getData("key_device_unit", 1);
        isMetric = unit == 1;
        powerSavingCb.setChecked((Boolean) SpUtils.getData("key_power_saving", false));
        if (BleDataUtils.isSupportPowerSaveSwitch) {
            if (dialog != null) {
                dialog.setCancelable(true);
            }
            PowerLowerBean powerSave = BleDataUtils.powerSave;
            int state = powerSavingCb.isChecked() ? 1 : 0;
            if (powerSave != null) {
                state = powerSave.getPowerSwitch();
            }
            powerSavingCb.setChecked(state == 1);
        }
        // The unit row is hidden here, and setShowFunction hides it as well.
        unitRl.setVisibility(View.GONE);
        // The firmware update row shows when either the band reports OTA support or the app config
        // reports the DFU type.
        fragment_my_ota_rl.setVisibility(BleDataUtils.isOTA || AppConfig.getInstance().isIs5610TypeAndDFU() ? View.VISIBLE : View.GONE);
        // This flag hides the vibration row when it is set, the reverse of the other visibility
        // flags.
        vibrationSwitchRl.setVisibility(BleDataUtils.supportVibrateDis ? View.GONE : View.VISIBLE);
        rlSleepMonitoringSwitch.setVisibility(BleDataUtils.isShowSleep ? View.VISIBLE : View.GONE);
        hourUnitCb.setChecked(BleDataUtils.isHour24);
        isSetByScreen = false;
        unitTv.setText(getString(isMetric ? R.string.setting_unit_metric : R.string.setting_unit_imperial_units));
        temperatureUnitTv.setText(getString(BleDataUtils.temperatureUnit == 0 ? R.string.text_celsius : R.string.text_fahrenheit));
        initWearing();
        initLanguage();
        setConnectShow();
    }

    /**
     * Draws the wearing label from isLeft. It is also called after a failed wearing setting, to
     * show the restored hand.
     */
    private void initWearing() {
        tv_setting_wearing_way2.setText(isLeft ? R.string.set_basic_left_hand : R.string.set_basic_right_hand);
    }

    /**
     * The auto flag defaults to true. In auto mode, "follow system" shows only if the phone's
     * language maps to a code the band supports. Otherwise, the label falls back to languageList
     * at languageCode, so languageCode must be a valid index into that list.
     */
    private void initLanguage() {
        boolean autoStart = (boolean) SpUtils.getData("key_language_auto", true);
        if (autoStart) {
            int code = DeviceLanguageUtils.getLanguageCode(PhoneDeviceUtil.getSystemLanguage());
            if (DeviceLanguageUtils.isSupportLanguage(code)) {
                tv_setting_language2.setText(getString(R.string.text_follow_system));
            } else {
                tv_setting_language2.setText(languageList.get(languageCode));
            }
        } else {
            tv_setting_language2.setText(languageList.get(languageCode));
        }

    }

    /**
     * Each box listener returns early while isSetByScreen is set, so values drawn by the screen
     * are not sent back to the band.
     */
    private void initClick() {
        cb_vibration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isSetByScreen) {
                return;
            }
            // Vibration needs only a connection, not a finished sync. When it is disconnected, the
            // box is flipped back. CompoundButton does not call the listener again for a change
            // made inside it, so the undo sends nothing.
            if (isConnect()) {
                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingDeviceBasis(cb_vibration.isChecked()));
            } else {
                cb_vibration.setChecked(!cb_vibration.isChecked());
            }
        });
        powerSavingCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The power-saving choice is kept locally and applied app-wide even when disconnected.
            // It is sent to the band only when the band supports the switch and the screen is not
            // showing the band's own state.
            SpUtils.saveData("key_power_saving", isChecked);
            MyApp.getApplication().setPowerSavingOn(isChecked);
            if (BleDataUtils.isSupportPowerSaveSwitch && !isSetByScreen) {
                int stateValue = isChecked ? 1 : 0;
                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingPowerSave(stateValue));
            }
        });
        hourUnitCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isSetByScreen) {
                return;
            }
            // The 24-hour switch needs both a connection and a finished sync; otherwise the box
            // returns to its previous state.
            if (isConnect() && isSync()) {
                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingHourUnit(isChecked));
            } else {
                hourUnitCb.setChecked(!isChecked);
            }
        });
    }

    /**
     * Handles taps on the setting rows and the unbind button. Most rows act only when isConnect()
     * and isSync() both pass; otherwise the tap has no effect in this method.
     */
    private void click(View v) {
        switch (v.getId()) {
            case R.id.rl_message_remind:
                if (isConnect() && isSync()) {
                    showActivity(MessageRemindSetingActivity.class);
                }
                break;
            case R.id.rl_alarm_remind:
                if (isConnect() && isSync()) {
                    showActivity(AlarmClockRemindActivity.class);
                }
                break;
            case R.id.rl_sedentary_remind:
                if (isConnect() && isSync()) {
                    showActivity(SedentaryRemindSettingActivity.class);
                }
                break;
            case R.id.rl_disturb_mode:
                if (isConnect() && isSync()) {
                    // The do-not-disturb, sleep and raise-to-wake rows all open
                    // PowerLowerActivity, told apart by the number passed: 3, 2 and 1.
                    showActivity(PowerLowerActivity.class, 3);
                }
                break;
            case R.id.rl_heart_rate_switch:
                if (isConnect() && isSync()) {
                    showActivity(HeartRateTestActivity.class);
                }
                break;
            case R.id.rl_sleep_monitoring_switch:
                LogUtils.e("睡眠开关" + BleDataUtils.sleepNonitringBean.toString());
                if (isConnect() && isSync()) {
                    showActivity(PowerLowerActivity.class, 2);
                }
                break;
            case R.id.rl_hand_bright_switch:
                if (isConnect() && isSync()) {
                    showActivity(PowerLowerActivity.class, 1);
                }
                break;
            case R.id.rl_drink_water:
                if (isConnect() && isSync()) {
                    showActivity(DrinkWaterSettingActivity.class);
                }
                break;
            case R.id.rl_set_find_device:
                LogUtils.e("isSysn:" + isSync() + "  isFindBracelet:" + isFindBracelet);
                // Sends one find request and arms a 5000 ms timeout. For example, after a tap at
                // t=0, further taps are ignored until the band replies or t=5 s, whichever comes
                // first.
                if (isConnect() && isSync() && !isFindBracelet) {
                    isFindBracelet = true;
                    handler.sendEmptyMessageDelayed(FIND_BRACELET_TIMEOUT, 5000);
                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.findBracelet(true));
                }
                break;
            case R.id.rl_setting_system_time:
                if (isConnect() && isSync()) {
                    // The flag is set before the write, so a success reply that arrives at once
                    // still finds it set and shows the toast.
                    needSetTimeShow = true;
                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingSysTime());
                }
                break;
            case R.id.rl_remote_control:
                if (isConnect() && isSync()) {
                    // The camera remote first needs permissions; requestCameraPermission sends the
                    // photo-mode command only after they are granted.
                    requestCameraPermission();
                }
                break;
            case R.id.device_setting_temperature_test_rl:
                if (isConnect() && isSync()) {
                    showActivity(TemperatureTestActivity.class);
                }
                break;
            case R.id.rl_setting_temperature_unit:
                if (isConnect() && isSync()) {
                    // Celsius is added first and Fahrenheit second, because handler uses the
                    // picked index itself as the unit value sent to the band. Changing this order
                    // would send the wrong unit.
                    itemMoreSettingDatas.clear();
                    itemMoreSettingDatas.add(getString(R.string.text_celsius));
                    itemMoreSettingDatas.add(getString(R.string.text_fahrenheit));
                    ChooserUtils.showSingleDialog(this, getString(R.string.setting_unit), SELECT_TEMPERATURE_UNIT, handler, BleDataUtils.temperatureUnit == 0 ? itemMoreSettingDatas.get(0) : itemMoreSettingDatas.get(1), itemMoreSettingDatas);
                }
                break;
            case R.id.rl_setting_unit:
                if (isConnect() && isSync()) {
                    itemMoreSettingDatas.clear();
                    itemMoreSettingDatas.add(getString(R.string.setting_unit_metric));
                    itemMoreSettingDatas.add(getString(R.string.setting_unit_imperial_units));
                    // The dialog opens with the current unit selected: the metric entry when
                    // isMetric is true, otherwise the imperial one.
                    ChooserUtils.showSingleDialog(this, getString(R.string.setting_unit), SELECT_UNIT_CODE, handler, isMetric ? itemMoreSettingDatas.get(0) : itemMoreSettingDatas.get(1), itemMoreSettingDatas);
                }
                break;
            case R.id.rl_setting_language:
                if (isConnect() && isSync()) {
                    itemMoreSettingDatas.clear();
                    // "Follow system" is added at the top only when the phone's language is
                    // supported, which shifts every language by one position. handler maps a pick
                    // back by its text, not its position, so the shift is harmless there.
                    int code = DeviceLanguageUtils.getLanguageCode(PhoneDeviceUtil.getSystemLanguage());
                    if (DeviceLanguageUtils.isSupportLanguage(code)) {
                        itemMoreSettingDatas.add(getString(R.string.text_follow_system));
                    }
                    itemMoreSettingDatas.addAll(AppConfig.getInstance().getDeviceLanguageList());
                    // The current label text preselects the matching entry, whether it is "follow
                    // system" or a language name.
                    ChooserUtils.showSingleDialog(this, getString(R.string.set_format_language), SELECT_LANGUAGE_CODE, handler, tv_setting_language2.getText().toString(), itemMoreSettingDatas);
                }
                break;
            case R.id.rl_setting_wearing_way:
                if (isConnect() && isSync()) {
                    itemMoreSettingDatas.clear();
                    itemMoreSettingDatas.add(getString(R.string.set_basic_left_hand));
                    itemMoreSettingDatas.add(getString(R.string.set_basic_right_hand));
                    // The dialog preselects the hand from isLeft; the pick comes back as
                    // SELECT_WEAR_WAY_CODE.
                    ChooserUtils.showSingleDialog(this, getString(R.string.set_basic_wearing_way), SELECT_WEAR_WAY_CODE, handler, isLeft ? itemMoreSettingDatas.get(0) : itemMoreSettingDatas.get(1), itemMoreSettingDatas);
                }
                break;
            case R.id.rl_setting_restore_factory:
                if (isConnect() && isSync()) {
                    // The confirm button checks the connection again before sending the
                    // factory-reset command, because the band may have dropped while the dialog
                    // was open.
                    new ConfigDialogUtils(this).builder().setTitle(R.string.hint_text).setContent(R.string.restore_factory_text).setRightBack(new ConfigDialogUtils.RightCallBack() {
                        @Override
                        public void rightBtn(int rightViewId) {
                            if (isConnect()) {
                                NotifyWriteUtils.getInstance().write(GeneralUtils.restoreFactory());
                            }
                        }
                    }).show();
                }
                break;
            case R.id.fragment_my_ota_rl:
                // For the DFU device type, a connection is enough to open the update screen.
                // Otherwise, a sync is also needed, and the firmware unique code must be known. If
                // it is not, the app tries to read the update channel. If that read starts, a
                // request command is written on that channel; if not, the general OTA info request
                // is sent. Either way, a toast asks the user to wait for the sync.
                if (isConnect() && AppConfig.getInstance().isIs5610TypeAndDFU()) {
                    showActivity(DeviceOtaActivity.class);
                    return;
                }
                if (isConnect() && isSync()) {
                    if (!TextUtils.isEmpty(AppConfig.getInstance().getOtaUniqueCode())) {
                        showActivity(DeviceOtaActivity.class);
                    } else {
                        boolean ret = MBleManager.getInstance().readData(BleConstants.OTAServerUuid5610, BleConstants.OTANotifyUuid5610);
                        LogUtils.d("DeviceSettingActivity-click(): " + ret);
                        if (ret) {
                            byte[] bytes = Cus5610CommandUtils.generalSendBytes((byte) 1, 1, 0, 0, new byte[]{});
                            Cus5610OTANotifyWriteUtils.getInstance().write(bytes);
                        } else {
                            requestOTAInfo();
                        }
                        ToastTool.showNormalShort(this, R.string.wait_sync_finish_text);
                    }
                }
                break;
            // This row has a click listener, but the tap does nothing.
            case R.id.rl_setting_equipment_update:
                break;
            case R.id.tv_unbandle_device:
                // Unbinding is blocked only while connected and not yet synced. A band that is not
                // connected can always be unbound.
                if (MBleManager.getInstance().isConnect() && !isSync()) {
                    return;
                }
                new ConfigDialogUtils(this)
                        .builder()
                        .setTitle(R.string.hint_text)
                        .setContent(R.string.unbind_device_text)
                        .setRightBack(rightViewId -> {
                            String btMac = (String) SpUtils.getData("key_bt_mac", "");
                            LogUtils.d("btMac: " + btMac);
                            if (MBleManager.getInstance().isConnect()) {
                                NotifyWriteUtils.getInstance().write(GeneralUtils.unbandleDevice());
                            } else {
                                MBleManager.getInstance().disconnect();
                                BleDataUtils.isSupportWatchFacePush = false;
                                MyApp.getApplication().sendBroadcast(new Intent("com.belrorio.HiwearPlus.unbandle_device"));
                            }
                            // The bond for the MAC saved under "key_bt_mac" is removed through the
                            // non-public removeBond method, found by reflection. Any failure,
                            // including a malformed address, is only logged.
                            if (!TextUtils.isEmpty(btMac)) {
                                try {
                                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(btMac);
                                    Method method = BluetoothDevice.class.getMethod("removeBond");
                                    method.invoke(device);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // This must run before clearAll below, which removes the saved device
                            // record, so the record is kept for hidRun.
                            DeviceBean savedDevice = SharePreferenceDevice.readShareDevice(DeviceSettingActivity.this);
                            if (null != savedDevice && !TextUtils.isEmpty(savedDevice.getmMac())) {
                                unbindDevice = savedDevice;
                                // hidRun runs 200 ms later on the main thread and reads
                                // unbindDevice, which is why the record is copied into the field
                                // before clearAll below.
                                handler.postDelayed(hidRun, 200);
                            }
                            SharePreferenceDevice.clearAll(DeviceSettingActivity.this);
                            // The stored last update-request time is reset to zero.
                            SpUtils.saveData("KEY_LAST_REQUEST_GET_UPDATE", 0L);
                            //清理大模型的缓存
                            DataManagerFactory.getInstance().getMasGptTodoManager().deleteAll();
                            DataManagerFactory.getInstance().getMasGptDialogueManager().deleteAll();
                            // A new random user id: the UUID's 36 characters minus 4 dashes leave
                            // 32 hex characters, and the first 8 are kept.
                            SpUtils.saveData("userid_code", UUID.randomUUID().toString().replace("-", "").substring(0, 8));
                            ToastTool.showNormalLong(this, getString(R.string.text_unbind_bluetooth_3));
                            // The unbind button is hidden at once; onResume hides it again on
                            // return, because the saved record is now cleared.
                            unbindDeviceSkinTv.setVisibility(View.GONE);
                            AppConfig.getInstance().setPerformUnbind(true);
                        }).show();
                break;
        }
    }

    /**
     * Removes the system bond for the address of the device record kept at unbinding. Any failure
     * is caught and only logged.
     */
    private Runnable hidRun = new Runnable() {
        @Override
        public void run() {
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(unbindDevice.getmMac());
                // removeBond is not public API, so it is looked up by reflection. A missing
                // method, a failed invoke, or a bad address from getRemoteDevice all end in the
                // catch.
                Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
                removeBondMethod.invoke(btDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Asks the band for firmware update info only when connected and the unique code is still
     * empty. init calls it, and click calls it as a fallback, so repeated calls stop once the code
     * is known.
     */
    private void requestOTAInfo() {
        if (MBleManager.getInstance().isConnect() && TextUtils.isEmpty(AppConfig.getInstance().getOtaUniqueCode())) {
            NotifyWriteUtils.getInstance().write(GeneralUtils.requestOTAInfo());
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_setting;
    }

    @Override
    public int initColor() {
        return R.color.white;
    }

    /**
     * The saved device record is read on every resume, so the unbind button matches the bind state
     * after returning from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceBean deviceBean = SharePreferenceDevice.readShareDevice(this);
        if (deviceBean != null && deviceBean.isBandle()) {
            unbindDeviceSkinTv.setVisibility(View.VISIBLE);
        } else {
            unbindDeviceSkinTv.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the band's reply to a setting command on the UI thread. On success, the pending
     * screen value is copied into BleDataUtils, and for some settings the command bytes are saved
     * as hex. Only the wearing and 24-hour branches roll the screen back on failure.
     */
    @Override
    public void callSettingSuccess(final SettingSuccess success, final boolean isSuccess) {
        runOnUiThread(() -> {
            LogUtils.e("callSettingSuccess  success == " + success);
            if (success == SettingSuccess.SUCCESS_KEY_SETTING_DEVICE_BASIS) {
                if (isSuccess) {
                    // The saved hex is rebuilt from the box's current state, not from the bytes
                    // that were sent.
                    SpUtils.saveData("setting_device_basis", HexUtil.encodeHexStr(SettingIssuedUtils.settingDeviceBasis(cb_vibration.isChecked())));
                    BleDataUtils.isVibration = cb_vibration.isChecked();
                    ToastTool.showNormalShort(this, R.string.setting_success_text);
                } else {
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            } else if (success == SettingSuccess.SUCCESS_KEY_SETTING_WEARING_WAY) {
                if (isSuccess) {
                    ToastTool.showNormalShort(this, R.string.setting_success_text);
                    SpUtils.saveData("wearing_way", HexUtil.encodeHexStr(SettingIssuedUtils.setWearingWay(isLeft)));
                    BleDataUtils.isLeft = isLeft;
                } else {
                    // On failure, the hand goes back to the last one the band took.
                    isLeft = BleDataUtils.isLeft;
                    initWearing();
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            } else if (success == SettingSuccess.SUCCESS_KEY_SETTING_SET_LANGUAGE) {
                if (isSuccess) {
                    ToastTool.showNormalShort(this, R.string.setting_success_text);
                    // The language command is saved as hex, so the confirmed language can be read
                    // back from preferences.
                    SpUtils.saveData("key_set_language", HexUtil.encodeHexStr(SettingIssuedUtils.setLanguage(languageCode)));
                    BleDataUtils.languageCode = languageCode;
                } else {
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            } else if (success == SettingSuccess.SUCCESS_KEY_SETTING_SYS_TIME) {
                if (isSuccess) {
                    if (needSetTimeShow) {
                        needSetTimeShow = false;
                        ToastTool.showNormalShort(this, R.string.setting_success_text);
                    }
                } else {
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            } else if (success == SettingSuccess.SUCCESS_KEY_SETTING_FIND_BRACELET) {

                // The find guard is cleared whether the band reports success or failure, so the
                // next tap can send again before the 5 s timeout.
                isFindBracelet = false;
            } else if (success == SettingSuccess.SUCCESS_KEY_SETTING_SET_HOUR_UNIT) {
                if (isSuccess) {
                    ToastTool.showNormalShort(this, R.string.setting_success_text);
                    BleDataUtils.isHour24 = hourUnitCb.isChecked();
                    SportBluDataBean sportBluDataBean = new SportBluDataBean();
                    sportBluDataBean.setHour24(BleDataUtils.isHour24);
                } else {
                    // The box is flipped back under isSetByScreen, so the undo sends nothing, and
                    // the shared flag then follows the box. For example: the box was off, the user
                    // turned it on, the band failed, so the box and isHour24 both end up false.
                    isSetByScreen = true;
                    hourUnitCb.setChecked(!hourUnitCb.isChecked());
                    isSetByScreen = false;
                    BleDataUtils.isHour24 = hourUnitCb.isChecked();
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            } else if (success == SettingSuccess.SUCCESS_KEY_SETTING_SET_UNIT) {
                if (isSuccess) {
                    ToastTool.showNormalShort(this, R.string.setting_success_text);
                    // 1 means metric and 2 imperial. Unit observers are then told to redraw their
                    // values.
                    SpUtils.saveData("key_device_unit", isMetric ? 1 : 2);
                    UnitChangeHelper.getInstance().notifyUnitChange();
                } else {
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            } else if (success == SettingSuccess.SUCCESS_KEY_SETTING_TEMPERATURE_UNIT) {
                if (isSuccess) {
                    ToastTool.showNormalShort(this, R.string.setting_success_text);
                    // The confirmed unit is written both to the shared state and to preferences
                    // before the observers are notified.
                    BleDataUtils.temperatureUnit = temperatureUnit;
                    SpUtils.saveData("key_device_temperature_unit", temperatureUnit);
                    UnitChangeHelper.getInstance().notifyUnitChange();
                } else {
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            }
        });
    }

    /**
     * Called when the band reports new settings; redraws the whole screen on the UI thread.
     */
    @Override
    public void callSettingUpdate() {
        runOnUiThread(() -> initShow());
    }

    /**
     * This screen needs no action for alarm, device-control or user updates.
     */
    @Override
    public void callAlarmclock(List<AlarmClockBean> datas) {

    }

    @Override
    public void callDeviceContro(DeviceContro deviceContro) {

    }

    @Override
    public void callUserUpdate() {

    }

    /**
     * The permission set depends on the API level. Up to 28: camera and write storage, with the
     * longer explanation text. From 29 to 30: camera and read storage. From 31 on: camera only.
     * The photo-mode command is sent and the camera screen opened only when every permission is
     * granted. A quick denial opens the app settings page.
     */
    public void requestCameraPermission() {
        // 启动摄像头拍照,需要权限申请
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        String explainStr = getString(R.string.take_photo_message);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            explainStr = getString(R.string.take_photo_message_camera_sdcard);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!PermissionsMG.isHasPermission(this, permissionList)) {
            // The explanation dialog comes first. Its first action only closes it; its second
            // closes it and starts the system request.
            showPermissionDialog(explainStr, dialog -> {
                dialog.dismiss();
            }, dialog -> {
                dialog.dismiss();
                PermissionsMG.with(DeviceSettingActivity.this)
                        .permission(permissionList)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.switchPhoto(true));
                                    showActivity(BaseCameraTakePhotoActivity.class);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {
                                    PermissionsMG.OpenAppSetting(DeviceSettingActivity.this);
                                }
                            }
                        });
            });
        } else {
            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.switchPhoto(true));
            showActivity(BaseCameraTakePhotoActivity.class);
        }
    }

    /**
     * A failed photo needs no action on this screen.
     */
    @Override
    public void onTakePhotoFailure(int errorCode) {

    }

    /**
     * Returns early if the views are not bound yet. Otherwise it shows the saved path and asks the
     * media scanner to index the new file, so it appears in gallery apps.
     */
    @Override
    public void onTakePhotoSuccess(String filePath) {
        if (cb_vibration == null) {
            return;
        }
        runOnUiThread(() -> {
            ToastTool.showNormalShort(this, getString(R.string.camera_save_success) + filePath);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        });
    }

    /**
     * Redraws the header on the UI thread and clears the find guard in both branches, so a
     * connection change always allows a new find request. When disconnected, a saved bound record
     * shows the unbind image with no name; no record shows the unconnected image with empty text.
     */
    private void setConnectShow() {
        runOnUiThread(() -> {
            if (MBleManager.getInstance().isConnect()) {
                isFindBracelet = false;
                String deviceName = TextUtils.isEmpty(MBleManager.getInstance().getDeviceName()) ? (String) SpUtils.getData("key_device_name", "") : MBleManager.getInstance().getDeviceName();
                tv_device_name.setText(String.format("%s(%s)", deviceName, MBleManager.getInstance().getDeviceAddress()));
                tv_device_name.setVisibility(View.VISIBLE);
                mBandImg.setImageResource(R.mipmap.icon_device_connect_large);
            } else {
                isFindBracelet = false;
                DeviceBean deviceBean = SharePreferenceDevice.readShareDevice(DeviceSettingActivity.this);
                if (deviceBean != null && deviceBean.isBandle()) {
                    mBandImg.setImageResource(R.mipmap.icon_device_unbind_large);
                    tv_device_name.setVisibility(View.GONE);
                } else {
                    mBandImg.setImageResource(R.mipmap.icon_device_unconnect_large);
                    tv_device_name.setText("");
                    tv_device_name.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Every connection state change redraws the header through setConnectShow.
     */
    @Override
    public void onStartConnect() {
        setConnectShow();
    }

    @Override
    public void onConnectSuccess() {
        setConnectShow();
    }

    @Override
    public void onConnectFail(String errorMsg) {
        setConnectShow();
    }

    /**
     * Notify results need no action on this screen.
     */
    @Override
    public void onNotifySuccess(String uuid) {

    }

    @Override
    public void onNotifyFail(String errorMsg) {

    }

    @Override
    public void onDisConnected(String reason) {
        setConnectShow();
    }

    /**
     * Runs on the main looper and handles the chooser picks and the find timeout. Each pick
     * updates the label and the pending field at once, and sends a command only if connected. The
     * pending value becomes the shared state only when callSettingSuccess reports success.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELECT_LANGUAGE_CODE:
                    // The pick is matched by its text. "Follow system" turns the auto flag on and
                    // takes the code from the phone's language. Any other entry turns the flag
                    // off, and its position in languageList becomes the code.
                    int languageIndex = (int) msg.obj;
                    String languageStr = itemMoreSettingDatas.get(languageIndex);
                    tv_setting_language2.setText(languageStr);
                    String followSystem = getString(R.string.text_follow_system);
                    if (languageStr.equals(followSystem)) {
                        SpUtils.saveData("key_language_auto", true);
                        languageCode = DeviceLanguageUtils.getLanguageCode(PhoneDeviceUtil.getSystemLanguage());
                    } else {
                        SpUtils.saveData("key_language_auto", false);
                        languageCode = languageList.indexOf(languageStr);
                    }
                    if (isConnect()) {
                        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.setLanguage(languageCode));
                    }
                    break;
                case SELECT_UNIT_CODE:
                    int unitIndex = (int) msg.obj;
                    unitTv.setText(itemMoreSettingDatas.get(unitIndex));
                    // Metric is found by comparing the picked text with the metric label, not by
                    // the index.
                    isMetric = itemMoreSettingDatas.get(unitIndex).equals(getString(R.string.setting_unit_metric));
                    if (isConnect()) {
                        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingUnit(isMetric));
                    }
                    break;
                case SELECT_WEAR_WAY_CODE:
                    int wearIndex = (int) msg.obj;
                    tv_setting_wearing_way2.setText(itemMoreSettingDatas.get(wearIndex));
                    isLeft = itemMoreSettingDatas.get(wearIndex).equals(getString(R.string.set_basic_left_hand));
                    if (isConnect()) {
                        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.setWearingWay(isLeft));
                    }
                    break;
                case FIND_BRACELET_TIMEOUT:
                    isFindBracelet = false;
                    break;
                case SELECT_TEMPERATURE_UNIT:
                    // The index is the unit value itself: 0 for Celsius and 1 for Fahrenheit,
                    // matching the order the list was built in click.
                    temperatureUnit = (int) msg.obj;
                    temperatureUnitTv.setText(itemMoreSettingDatas.get(temperatureUnit));
                    if (isConnect()) {
                        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingTemperatureUnit(temperatureUnit));
                    }
                    break;
            }
        }
    };

    /**
     * 设置页面显示
     */
    private void setShowFunction() {
        // Applies row visibility from the band's feature flags. It is posted to handler, so it is
        // safe to call from any thread, and it runs again whenever the home-view update broadcast
        // arrives.
        handler.post(() -> {
            hourUnitRl.setVisibility(BleDataUtils.isShowHourUnitSwitch ? View.VISIBLE : View.GONE);
            unitRl.setVisibility(View.GONE);
            drinkWaterRl.setVisibility(BleDataUtils.isDrinkWater ? View.VISIBLE : View.GONE);
            sedentaryRemind.setVisibility(BleDataUtils.isShowSedentaryRemind ? View.VISIBLE : View.GONE);
            hrAutoRl.setVisibility(BleDataUtils.isShowHeartRate ? View.VISIBLE : View.GONE);
            disturbMode.setVisibility(BleDataUtils.isShowDnd ? View.VISIBLE : View.GONE);
            languageSetRl.setVisibility(BleDataUtils.isShowLanguageSet ? View.VISIBLE : View.GONE);
            wearingWayRl.setVisibility(BleDataUtils.isShowWearingmethod ? View.VISIBLE : View.GONE);
            powerSavingRl.setVisibility(BleDataUtils.isShowPowerSavMode ? View.VISIBLE : View.GONE);
        });

    }

    /**
     * 接收通知 页面需要更新
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // On the home-view update action, the row visibility is applied again from the current
        // feature flags.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.belrorio.HiwearPlus.home_view_update".equals(intent.getAction())) {
                DeviceSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("刷新设置====");
                        setShowFunction();
                    }
                });
            }
        }
    };

    /**
     * Binds every view and routes the row taps to click. The three checkboxes get their own change
     * listeners in initClick instead.
     */
    private void initViewIds() {
        tb_title = findViewById(R.id.tb_title);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_setting_language2 = findViewById(R.id.tv_setting_language2);
        tv_setting_wearing_way2 = findViewById(R.id.tv_setting_wearing_way2);
        cb_vibration = findViewById(R.id.cb_vibration);
        unbindDeviceSkinTv = findViewById(R.id.tv_unbandle_device);
        mBandImg = findViewById(R.id.iv_band);
        powerSavingCb = findViewById(R.id.device_setting_power_saving_cb);
        hourUnitRl = findViewById(R.id.rl_setting_hour_unit);
        hourUnitCb = findViewById(R.id.cb_setting_hour_unit);
        unitRl = findViewById(R.id.rl_setting_unit);
        unitTv = findViewById(R.id.tv_setting_unit);
        temperatureTestRl = findViewById(R.id.device_setting_temperature_test_rl);
        temperatureUnitRl = findViewById(R.id.rl_setting_temperature_unit);
        temperatureUnitTv = findViewById(R.id.tv_setting_temperature_unit);
        hrAutoRl = findViewById(R.id.rl_heart_rate_switch);
        raiseToWakeRl = findViewById(R.id.rl_hand_bright_switch);
        drinkWaterRl = findViewById(R.id.rl_drink_water);
        fragment_my_ota_rl = findViewById(R.id.fragment_my_ota_rl);
        vibrationSwitchRl = findViewById(R.id.rl_vibration_switch);
        rlSleepMonitoringSwitch = findViewById(R.id.rl_sleep_monitoring_switch);
        sedentaryRemind = findViewById(R.id.rl_sedentary_remind);
        disturbMode = findViewById(R.id.rl_disturb_mode);
        languageSetRl = findViewById(R.id.rl_setting_language);
        wearingWayRl = findViewById(R.id.rl_setting_wearing_way);
        powerSavingRl = findViewById(R.id.device_setting_power_saving_rl);
        mRlMessageRemind = findViewById(R.id.rl_message_remind);
        mRlAlarmRemind = findViewById(R.id.rl_alarm_remind);
        mRlRemoteControl = findViewById(R.id.rl_remote_control);
        mRlSetFindDevice = findViewById(R.id.rl_set_find_device);
        mRlSettingRestoreFactory = findViewById(R.id.rl_setting_restore_factory);
        mRlSettingEquipmentUpdate = findViewById(R.id.rl_setting_equipment_update);
        mRlSettingSystemTime = findViewById(R.id.rl_setting_system_time);
        mRlMessageRemind.setOnClickListener(this::click);
        mRlAlarmRemind.setOnClickListener(this::click);
        drinkWaterRl.setOnClickListener(this::click);
        sedentaryRemind.setOnClickListener(this::click);
        mRlRemoteControl.setOnClickListener(this::click);
        unbindDeviceSkinTv.setOnClickListener(this::click);
        raiseToWakeRl.setOnClickListener(this::click);
        rlSleepMonitoringSwitch.setOnClickListener(this::click);
        hrAutoRl.setOnClickListener(this::click);
        disturbMode.setOnClickListener(this::click);
        mRlSetFindDevice.setOnClickListener(this::click);
        mRlSettingRestoreFactory.setOnClickListener(this::click);
        mRlSettingEquipmentUpdate.setOnClickListener(this::click);
        languageSetRl.setOnClickListener(this::click);
        wearingWayRl.setOnClickListener(this::click);
        mRlSettingSystemTime.setOnClickListener(this::click);
        unitRl.setOnClickListener(this::click);
        temperatureTestRl.setOnClickListener(this::click);
        temperatureUnitRl.setOnClickListener(this::click);
        fragment_my_ota_rl.setOnClickListener(this::click);
    }
}
