/*
 * Lets the user edit an on/off switch and a start-to-end time window for one of three watch
 * settings, picked by the "value" intent extra (see model), then sends the result to the device
 * over BLE. init copies the matching shared bean from BleDataUtils into the local bean. Both time
 * pickers post a TimeSelectBean to handler, which adjusts the bean and calls initShow to redraw.
 * The title-bar confirm button writes the encoded bean to the device, and the reply in
 * callSettingSuccess writes the bean back to BleDataUtils and SpUtils. For modes 1 and 3 an extra
 * all-day checkbox is kept exclusive with the main switch.
 */
package com.belrorio.HiwearPlus.function.device;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.utils.DateShowUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.ChooserUtils;
import com.belrorio.HiwearPlus.utils.TimeSelectBean;
import com.weigan.loopview.LoopView;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both a BLE data callback and a connection-state listener in init, and
 * unregisters both in onDestroy.
 */
public class PowerLowerActivity extends BaseActivity implements BleInfoCallback , BleStateListener{

    private TitleBar tb_title;
    private CheckBox cb_switch;
    private TextView item_tv_sedentary_start_time, item_tv_sedentary_end_time;
    private View mRlSedentaryStartTime, mRlSedentaryEndTime,pw_time_layout,rl_no_allday_switch;
    private CheckBox cb_switch_allday;
    /**
     * Working copy that the UI edits; the shared BleDataUtils bean is only replaced once the
     * device reports success.
     */
    private PowerLowerBean bean = new PowerLowerBean();
    private int model = 1;  //1:手腕亮屏（基础设置），2：睡眠监测（基础设置），3：勿扰模式
    /**
     * Created once in init and reused for every 12-hour pick; bottom12Time replaces its content
     * view on each call.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Holds "01" to "12", so the wheel index is hour minus one.
     */
    private List<String> hour = new ArrayList<>();
    /**
     * Holds "00" to "59", so the wheel index equals the minute.
     */
    private List<String> min = new ArrayList<>();
    /**
     * Index 0 is "am" and index 1 is "pm"; amPmIndex and the selected am/pm item are indexes into
     * this list.
     */
    private List<String> amList = new ArrayList<>();

    /**
     * Used as Message.what by both time pickers so that handler knows which end of the window to
     * update.
     */
    private static final int SELECT_SEDENTARY_START_TIME_CODE = 1003;
    private static final int SELECT_SEDENTARY_END_TIME_CODE = 1004;

    private int amPmIndex = 0;//24小时制是0

    @Override
    protected void beforeContent() {
        super.beforeContent();
        // setTheme only affects views inflated after it, so the skin theme is chosen here, before
        // the layout is set.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_power_lower;
    }

    /**
     * Both rows send their pick to handler under the matching code. In 24-hour mode ChooserUtils
     * shows its dialog with am/pm 0; otherwise bottom12Time shows the wheel sheet.
     */
    private void click(View v) {
        int id = v.getId();
        if (id == R.id.rl_sedentary_end_time) {
            if (BleDataUtils.isHour24) {
                ChooserUtils.showDialog(this, getString(R.string.date_select_text), SELECT_SEDENTARY_END_TIME_CODE, handler, new TimeSelectBean(0, bean.getEndHour(), bean.getEndMinute()), false);
            } else {
                bottom12Time(bean.getEndHour(), bean.getEndMinute(), SELECT_SEDENTARY_END_TIME_CODE);
            }
        } else if (id == R.id.rl_sedentary_start_time) {
            if (BleDataUtils.isHour24) {
                ChooserUtils.showDialog(this, getString(R.string.date_select_text), SELECT_SEDENTARY_START_TIME_CODE, handler, new TimeSelectBean(0, bean.getStartHour(), bean.getStartMinute()), false);
            } else {
                bottom12Time(bean.getStartHour(), bean.getStartMinute(), SELECT_SEDENTARY_START_TIME_CODE);
            }
        }

    }

    @Override
    protected void init() {
        if(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT){
            View decorView = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so dark status-bar icons
            // are requested just on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // Views must be bound before initClick and the title calls use them.
        initViewIds();
        // A value other than 1, 2 or 3 leaves bean at its defaults, and confirm then sends
        // nothing.
        model = getIntent().getIntExtra("value", 1);
        tb_title.setLeftImage(R.mipmap.icon_back);
        tb_title.setTitleBg(R.color.transparent);
        initClick();
        MBleManager.getInstance().addConnectStateListener(this);
        BleDataUtils.addCallBack(this);
        // Copies field by field, so edits here do not touch the shared bean before the device
        // accepts them.
        switch (model) {
            case 1:
                tb_title.setTitle(R.string.set_basic_hand_bright, ContextCompat.getColor(this, R.color.color_title_text));
                bean.setPowerSwitch(BleDataUtils.handBrightBean.getPowerSwitch());
                bean.setStartHour(BleDataUtils.handBrightBean.getStartHour());
                bean.setStartMinute(BleDataUtils.handBrightBean.getStartMinute());
                bean.setEndHour(BleDataUtils.handBrightBean.getEndHour());
                bean.setEndMinute(BleDataUtils.handBrightBean.getEndMinute());
                break;
            case 2:
                tb_title.setTitle(R.string.set_basic_sleep_monitoring, ContextCompat.getColor(this, R.color.color_title_text));
                bean.setPowerSwitch(BleDataUtils.sleepNonitringBean.getPowerSwitch());
                bean.setStartHour(BleDataUtils.sleepNonitringBean.getStartHour());
                bean.setStartMinute(BleDataUtils.sleepNonitringBean.getStartMinute());
                bean.setEndHour(BleDataUtils.sleepNonitringBean.getEndHour());
                bean.setEndMinute(BleDataUtils.sleepNonitringBean.getEndMinute());
                break;
            case 3:
                tb_title.setTitle(R.string.disturb_mode_text, ContextCompat.getColor(this, R.color.color_title_text));
                bean.setPowerSwitch(BleDataUtils.DisturbModeBean.getPowerSwitch());
                bean.setStartHour(BleDataUtils.DisturbModeBean.getStartHour());
                bean.setStartMinute(BleDataUtils.DisturbModeBean.getStartMinute());
                bean.setEndHour(BleDataUtils.DisturbModeBean.getEndHour());
                bean.setEndMinute(BleDataUtils.DisturbModeBean.getEndMinute());
                break;
        }
        tb_title.setRightBtnText(R.string.text_confirm, ContextCompat.getColor(this, R.color.color_title_text));
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                // When there is no connection the tap does nothing and no progress dialog appears.
                if (isConnect()) {
                    // This progress dialog is closed by callSettingSuccess or, if the link drops,
                    // by onDisConnected.
                    dialog.show("");
                    switch (model) {
                        case 1:
                            // In mode 1 the window command and, on devices that support it, a
                            // separate all-day command (1 on, 0 off) are both queued.
                            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingDeviceBasisHandBriht(bean));
                            if(BleDataUtils.supportAllDayLightUp){
                                int allSwitch = cb_switch_allday.isChecked() ? 1: 0;
                                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.sendAllDayLightup(allSwitch));
                            }
                            break;
                        case 2:
                            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingSleepNonitring(bean));
                            break;
                        case 3:
                            // Mode 3 follows the same two-write pattern as mode 1, while mode 2
                            // sends only the window.
                            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingDisturbMode(bean));
                            if(BleDataUtils.supportAllDayNotDisturbMode){
                                int allSwitch = cb_switch_allday.isChecked() ? 1: 0;
                                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.sendAllDayDND(allSwitch));
                            }
                            break;
                    }
                }
            }
        });
        // The wheel lists are filled once here and read by bottom12Time on every pick.
        for (int i = 1; i <= 12; i++) {
            hour.add(String.format("%02d", i));
        }
        for (int j = 0; j < 60; j++) {
            min.add(String.format("%02d", j));
        }
        amList.add("am");
        amList.add("pm");
        bottomSheetDialog = new BottomSheetDialog(this);
        // Not cancelable, so only the sheet's cancel and confirm buttons close it.
        bottomSheetDialog.setCancelable(false);
        // Runs last, because its setChecked calls fire the listeners set in initClick, and those
        // need the bean and the views ready.
        initShow();
    }

    private void initClick(){

        // Checking sets powerSwitch to 1, shows the time rows and clears the all-day box;
        // unchecking sets 0 and hides the rows. With ischeck true, setAllDaySwitch gets false and
        // only unchecks the all-day box.
        cb_switch.setOnCheckedChangeListener((compoundButton, ischeck) -> {
            bean.setPowerSwitch(ischeck ? 1 : 0);
            pw_time_layout.setVisibility(ischeck ? View.VISIBLE:View.GONE);
            if(ischeck) setAllDaySwitch(!ischeck);
        });

        // A click listener, so the setChecked calls in setAllDaySwitch do not re-enter it. It acts
        // only when the box becomes checked: powerSwitch goes to 0 and the main switch is turned
        // off.
        cb_switch_allday.setOnClickListener(v -> {
            boolean isCheck = cb_switch_allday.isChecked();
            if(isCheck){
                bean.setPowerSwitch(isCheck ? 0 : 1);
                setAllDaySwitch(isCheck);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Removes the two registrations made in init so a destroyed screen gets no further BLE
        // events.
        MBleManager.getInstance().removeConnectStateListener(this);
        super.onDestroy();
        BleDataUtils.removeCallBack(this);
    }

    private void initShow() {
        // setChecked fires the cb_switch listener only when the state actually changes, which also
        // updates the time rows' visibility.
        cb_switch.setChecked(bean.getPowerSwitch()==1);
        // In 12-hour mode the am/pm flag comes from the 24-hour value, e.g. 13:05 gives 1 (pm) and
        // 00:30 gives 0 (am).
        item_tv_sedentary_start_time.setText((BleDataUtils.isHour24 ? DateShowUtils.show24Time(this, bean.getStartHour(), bean.getStartMinute()) : DateShowUtils.show12Time(this, bean.getStartHour(), bean.getStartMinute(), bean.getStartHour() >= 12 ? 1 : 0)));
        item_tv_sedentary_end_time.setText((BleDataUtils.isHour24 ? DateShowUtils.show24Time(this, bean.getEndHour(), bean.getEndMinute()) : DateShowUtils.show12Time(this, bean.getEndHour(), bean.getEndMinute(), bean.getEndHour() >= 12 ? 1 : 0)));
        // Mode 2 never enters this block, so its all-day row keeps its layout visibility. Modes 1
        // and 3 show the row only if the device supports that mode's all-day option.
        if(BleDataUtils.supportAllDayNotDisturbMode || BleDataUtils.supportAllDayLightUp) {
            if(model == 1) {
                pw_time_layout.setVisibility(bean.getPowerSwitch() == 1 ?View.VISIBLE:View.GONE);
                rl_no_allday_switch.setVisibility(BleDataUtils.supportAllDayLightUp ?View.VISIBLE:View.GONE);
                setAllDaySwitch(BleDataUtils.allDayLightUpSwitch == 1);
            }
            if(model == 3) {
                pw_time_layout.setVisibility(bean.getPowerSwitch() == 1 ?View.VISIBLE:View.GONE);
                rl_no_allday_switch.setVisibility(BleDataUtils.supportAllDayNotDisturbMode ?View.VISIBLE:View.GONE);
                setAllDaySwitch(BleDataUtils.allDayDisturbSwitch == 1);
            }
        }
    }


    /**
     * Checking the all-day box hides the time rows and unchecks the main switch, whose listener
     * then sets powerSwitch to 0. Passing false only unchecks the box.
     */
    private void setAllDaySwitch(boolean isCheck){
        cb_switch_allday.setChecked(isCheck);
        if(isCheck){
            pw_time_layout.setVisibility(View.GONE);
            cb_switch.setChecked(!isCheck);
        }
    }

    /**
     * Shows a wheel sheet for hour 1-12, minute and am/pm, preset from a 24-hour time. On confirm
     * it converts back to 24-hour and posts the result to handler with what = type.
     */
    private void bottom12Time(int hourOfDay, int minute,int type) {
        View view = getLayoutInflater().inflate(R.layout.bottom_time_select_view, null);
        LoopView hourLoopView = view.findViewById(R.id.hour_loop_view);
        LoopView minLoopView = view.findViewById(R.id.min_loop_view);
        LoopView mlLoopView = view.findViewById(R.id.morning_afternoon);
        TextView title_name = view.findViewById(R.id.title_name);
        TextView cancel_btn = view.findViewById(R.id.cancel_btn);
        TextView confirm_btn = view.findViewById(R.id.confirm_btn);
        title_name.setText(R.string.date_select_text);
        hourLoopView.setItems(hour);
        minLoopView.setItems(min);
        mlLoopView.setItems(amList);
        // amPmIndex is the index into amList, so 0 selects "am" and 1 selects "pm". Any hour from 12
        // upward counts as pm.
        if (hourOfDay >= 12) {
            amPmIndex = 1;
        } else {
            amPmIndex = 0;
        }
        // 24-hour to 12-hour: 0 becomes 12 (am), 13 becomes 1 (pm), and 12 stays 12 (pm).
        if (hourOfDay == 0) {
            hourOfDay += 12;
        } else if (hourOfDay > 12) {
            hourOfDay = hourOfDay - 12;
        }
        // Finds each wheel position by its padded label, e.g. hour 12 is "12" at index 11 and
        // minute 5 is "05" at index 5.
        int indexStartHour = this.hour.indexOf(String.format("%02d", hourOfDay));
        int indexStartMinute = this.min.indexOf(String.format("%02d", minute));
        hourLoopView.setCurrentPosition(indexStartHour);
        minLoopView.setCurrentPosition(indexStartMinute);
        mlLoopView.setCurrentPosition(amPmIndex);
        cancel_btn.setOnClickListener(vi -> {
            bottomSheetDialog.dismiss();
        });
        // Dismisses the sheet first, then reads the three wheels.
        confirm_btn.setOnClickListener(s -> {
            bottomSheetDialog.dismiss();
            int position = hourLoopView.getSelectedItem();
            int hour24 = Integer.parseInt(this.hour.get(position));
            position = minLoopView.getSelectedItem();
            int min = Integer.parseInt(this.min.get(position));
            // pm turns 1-11 into 13-23 and keeps 12 as 12; am turns 12 into 0. So 12 am is 00:xx
            // and 7 pm is 19:xx.
            if (mlLoopView.getSelectedItem() == 1) {
                if (hour24 < 12) {
                    hour24 = hour24 + 12;
                }
            } else {
                if (hour24 == 12) {
                    hour24 = 0;
                }
            }
            // Posts through the same handler path as the 24-hour dialog, carrying the am/pm index
            // and the 24-hour time.
            Message message = new Message();
            message.obj = new TimeSelectBean(mlLoopView.getSelectedItem(), hour24, min);
            message.what = type;
            handler.sendMessage(message);
        });
        bottomSheetDialog.setContentView(view);
        // Looks up the sheet container by its material design_bottom_sheet id and clears its
        // background to transparent.
        View bottomSheet = bottomSheetDialog.getWindow().findViewById(com.qmuiteam.qmui.R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(R.color.transparent);
        bottomSheetDialog.show();
    }


    /**
     * Bound to the main looper, so bean edits and the initShow redraw run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELECT_SEDENTARY_END_TIME_CODE:
                    TimeSelectBean timeSelectBeanEndTime = (TimeSelectBean) msg.obj;
                    LogUtils.e("time select end == " + timeSelectBeanEndTime.getHour() + ":" + timeSelectBeanEndTime.getMinutes());
                    // An end equal to the start is moved one minute earlier after a toast: 08:00
                    // becomes 07:59, and 00:00 wraps to 23:59.
                    if(timeSelectBeanEndTime.getHour()==bean.getStartHour()&&timeSelectBeanEndTime.getMinutes()==bean.getStartMinute()){
                        ToastTool.showNormalLong(PowerLowerActivity.this,getString(R.string.same_start_end_time));
                        if(timeSelectBeanEndTime.getMinutes()==0){
                            int hour = timeSelectBeanEndTime.getHour()-1;
                            if(hour==-1)hour=23;
                            bean.setEndHour(hour);
                            bean.setEndMinute(59);
                        }else {
                            bean.setEndHour(timeSelectBeanEndTime.getHour());
                            bean.setEndMinute(timeSelectBeanEndTime.getMinutes()-1);
                        }
                    }else {
                        bean.setEndHour(timeSelectBeanEndTime.getHour());
                        bean.setEndMinute(timeSelectBeanEndTime.getMinutes());
                    }
                    // Redraws the time labels from the updated bean.
                    initShow();
                    break;
                case SELECT_SEDENTARY_START_TIME_CODE:
                    TimeSelectBean timeSelectBeanStartTime = (TimeSelectBean) msg.obj;
                    LogUtils.e("time select start == " + timeSelectBeanStartTime.getHour() + ":" + timeSelectBeanStartTime.getMinutes());
                    // A start equal to the end is moved one minute later after a toast: 08:30
                    // becomes 08:31, and 23:59 wraps to 00:00.
                    if(timeSelectBeanStartTime.getHour()==bean.getEndHour()&&timeSelectBeanStartTime.getMinutes()==bean.getEndMinute()){
                        ToastTool.showNormalLong(PowerLowerActivity.this,getString(R.string.same_start_end_time));
                        if(timeSelectBeanStartTime.getMinutes()==59){
                            int hour = timeSelectBeanStartTime.getHour()+1;
                            if(hour==24)hour=0;
                            bean.setStartHour(hour);
                            bean.setStartMinute(0);
                        }else {
                            bean.setStartHour(timeSelectBeanStartTime.getHour());
                            bean.setStartMinute(timeSelectBeanStartTime.getMinutes()+1);
                        }
                    }else {
                        bean.setStartHour(timeSelectBeanStartTime.getHour());
                        bean.setStartMinute(timeSelectBeanStartTime.getMinutes());
                    }
                    initShow();
                    break;
            }
        }
    };


    /**
     * Reloads bean from the shared BleDataUtils bean for this mode and redraws on the UI thread.
     * Unlike init, it picks the light title colour in the light skin.
     */
    private void updateShow() {
        runOnUiThread(() -> {
            switch (model) {
                case 1:
                    tb_title.setTitle(R.string.set_basic_hand_bright, SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT? ContextCompat.getColor(this, R.color.color_title_text_light):ContextCompat.getColor(this, R.color.color_title_text));
                    bean.setPowerSwitch(BleDataUtils.handBrightBean.getPowerSwitch());
                    bean.setStartHour(BleDataUtils.handBrightBean.getStartHour());
                    bean.setStartMinute(BleDataUtils.handBrightBean.getStartMinute());
                    bean.setEndHour(BleDataUtils.handBrightBean.getEndHour());
                    bean.setEndMinute(BleDataUtils.handBrightBean.getEndMinute());
                    break;
                case 2:
                    tb_title.setTitle(R.string.set_basic_sleep_monitoring, SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT? ContextCompat.getColor(this, R.color.color_title_text_light):ContextCompat.getColor(this, R.color.color_title_text));
                    bean.setPowerSwitch(BleDataUtils.sleepNonitringBean.getPowerSwitch());
                    bean.setStartHour(BleDataUtils.sleepNonitringBean.getStartHour());
                    bean.setStartMinute(BleDataUtils.sleepNonitringBean.getStartMinute());
                    bean.setEndHour(BleDataUtils.sleepNonitringBean.getEndHour());
                    bean.setEndMinute(BleDataUtils.sleepNonitringBean.getEndMinute());
                    break;
                case 3:
                    tb_title.setTitle(R.string.disturb_mode_text, SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT? ContextCompat.getColor(this, R.color.color_title_text_light):ContextCompat.getColor(this, R.color.color_title_text));
                    bean.setPowerSwitch(BleDataUtils.DisturbModeBean.getPowerSwitch());
                    bean.setStartHour(BleDataUtils.DisturbModeBean.getStartHour());
                    bean.setStartMinute(BleDataUtils.DisturbModeBean.getStartMinute());
                    bean.setEndHour(BleDataUtils.DisturbModeBean.getEndHour());
                    bean.setEndMinute(BleDataUtils.DisturbModeBean.getEndMinute());
                    break;
            }
            initShow();
        });
    }

    @Override
    public void callAlarmclock(List<AlarmClockBean> mAlarmClocks) {

    }

    @Override
    public void callUserUpdate() {
        updateShow();
    }

    @Override
    public void callDeviceContro(DeviceContro deviceContro) {

    }

    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
        // The first three branches act only when the reply key matches this screen's mode. A reply
        // that matches no branch leaves the progress dialog open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(success==SettingSuccess.SUCCESS_KEY_SETTING_BASIC_HAND_BRIGHT&&model ==1){
                    dialog.cancel();
                    if(isSuccess){
                        if(BleDataUtils.supportAllDayLightUp){
                            BleDataUtils.allDayLightUpSwitch = cb_switch_allday.isChecked() ? 1:0;
                        }
                        // Persists the hex form of the same command bytes under the mode's key and
                        // makes the shared bean this screen's bean before closing.
                        SpUtils.saveData("key_hand_bright", HexUtil.encodeHexStr(SettingIssuedUtils.settingDeviceBasisHandBriht(bean)));
                        BleDataUtils.handBrightBean =bean;
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_success_text);
                        finish();
                    }else {
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_fail_text);
                    }
                }else if(success==SettingSuccess.SUCCESS_KEY_SETTING_BASIC_SLEEP_MONITORING&&model ==2){
                    dialog.cancel();
                    if(isSuccess){
                        SpUtils.saveData("key_sleep_monitoring", HexUtil.encodeHexStr(SettingIssuedUtils.settingSleepNonitring(bean)));
                        BleDataUtils.sleepNonitringBean = bean;
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_success_text);
                        finish();
                    }else {
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_fail_text);
                    }
                }else if(success==SettingSuccess.SUCCESS_KEY_SETTING_BASIC_DISTURB_MODE&&model ==3){
                    dialog.cancel();
                    if(isSuccess){
                        if(BleDataUtils.supportAllDayNotDisturbMode){
                            BleDataUtils.allDayDisturbSwitch = cb_switch_allday.isChecked() ? 1:0;
                        }
                        SpUtils.saveData("key_disturb_mode", HexUtil.encodeHexStr(SettingIssuedUtils.settingDisturbMode(bean)));
                        BleDataUtils.DisturbModeBean = bean;
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_success_text);
                        finish();
                    }else {
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_fail_text);
                    }
                }else if(success==SettingSuccess.SUCCESS_KEY_SETTING_HANDBRIHT){
                    dialog.cancel();
                    if(isSuccess){
                        // The screen may stay open here, so the shared bean is a copy that later
                        // edits on it do not change.
                        SpUtils.saveData("key_hand_bright", HexUtil.encodeHexStr(SettingIssuedUtils.settingDeviceBasisHandBriht(bean)));
                        BleDataUtils.handBrightBean =new PowerLowerBean(bean.getPowerSwitch(), bean.getStartHour(), bean.getStartMinute(), bean.getEndHour(), bean.getEndMinute());
                        BleDataUtils.allDayLightUpSwitch = cb_switch_allday.isChecked() ? 1:0;
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_success_text);
                    }else {
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_fail_text);
                    }
                }else if(success==SettingSuccess.SUCCESS_KEY_SETTING_DISTURB){
                    dialog.cancel();
                    if(isSuccess){
                        // Records the all-day do-not-disturb state, then persists and copies the
                        // window, as the hand-bright branch does.
                        BleDataUtils.allDayDisturbSwitch = cb_switch_allday.isChecked() ? 1:0;
                        SpUtils.saveData("key_disturb_mode", HexUtil.encodeHexStr(SettingIssuedUtils.settingDisturbMode(bean)));
                        BleDataUtils.DisturbModeBean = new PowerLowerBean(bean.getPowerSwitch(), bean.getStartHour(), bean.getStartMinute(), bean.getEndHour(), bean.getEndMinute());
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_success_text);
                    }else {
                        ToastTool.showNormalShort(PowerLowerActivity.this,R.string.setting_fail_text);
                    }
                }
            }
        });
    }

    @Override
    public void callSettingUpdate() {
        updateShow();
    }

    @Override
    public int initColor() {
        return R.color.white;
    }


    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectFail(String msg) {
    }

    @Override
    public void onDisConnected(String msg) {
        // Closes the progress dialog that confirm opened, since no reply will come once the link
        // is down.
        if(dialog.isShowing()){
            dialog.cancel();
        }
    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onNotifySuccess(String msg) {

    }

    @Override
    public void onNotifyFail(String msg) {

    }

    /**
     * Binds all views. Both time rows go through click, which picks start or end by the view id.
     */
    private void initViewIds() {
        tb_title = findViewById(R.id.tb_title);
        cb_switch = findViewById(R.id.cb_switch);
        item_tv_sedentary_start_time = findViewById(R.id.item_tv_sedentary_start_time);
        item_tv_sedentary_end_time = findViewById(R.id.item_tv_sedentary_end_time);
        mRlSedentaryStartTime = findViewById(R.id.rl_sedentary_start_time);
        mRlSedentaryEndTime = findViewById(R.id.rl_sedentary_end_time);
        pw_time_layout = findViewById(R.id.pw_time_layout);
        rl_no_allday_switch = findViewById(R.id.rl_no_allday_switch);
        cb_switch_allday = findViewById(R.id.cb_switch_allday);
        mRlSedentaryStartTime.setOnClickListener(view -> {
            PowerLowerActivity.this.click(view);
        });
        mRlSedentaryEndTime.setOnClickListener(view -> {
            PowerLowerActivity.this.click(view);
        });
    }
}
