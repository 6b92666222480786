package com.belrorio.HiwearPlus.function.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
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
import com.ys.module.toast.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame of the watch's reminder screens (sedentary reminder, drink water, heart-rate
 * monitoring), in the way of PowerLowerActivity: it shows a setting's values, confirm writes them
 * to the watch, and on the watch's ack the frame's hex is kept under the key that NotifyWriteUtils
 * resends from, the setting is handed on and the screen closes. The rows of activity_remind_setting
 * that a setting lacks stay hidden.
 */
public abstract class RemindSettingActivity extends BaseActivity implements BleInfoCallback, BleStateListener {
    private static final int START = 1, END = 2, INTERVAL = 3, DAYS = 4;
    private static final int[] ROWS = {R.id.rl_remind_days, R.id.rl_remind_threshold, R.id.rl_remind_lunch, R.id.rl_remind_sleep};
    private final int title;
    private final boolean wholeHours;
    private final int[] intervals;
    private final int[] rows;
    /** The values shown; the times are hours 0-23 and minutes, the interval in minutes. */
    protected int switchCtr, lunchBreak, threshold, interval, startHour, startMinute, endHour, endMinute, repeat, sleep;

    /**
     * The title, whether the start and end are whole hours, the intervals offered and the rows of
     * ROWS that the setting has.
     */
    protected RemindSettingActivity(int title, boolean wholeHours, int[] intervals, int... rows) {
        this.title = title;
        this.wholeHours = wholeHours;
        this.intervals = intervals;
        this.rows = rows;
    }

    /** Sets the values from the watch's or the stored setting. */
    protected abstract void load();

    /** The setting frame of the values. */
    protected abstract byte[] frame();

    /** The watch's ack of the frame. */
    protected abstract SettingSuccess acked();

    /** The key that NotifyWriteUtils resends the setting from. */
    protected abstract String key();

    /** Hands the written values on, once the watch has acked them. */
    protected void keep() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_remind_setting;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        int color = ContextCompat.getColor(this, R.color.color_title_text_light);
        titleBar.setTitle(title, color);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setRightBtnText(R.string.text_confirm, color);
        titleBar.setRightCallback(v -> {
            if (isConnect()) {
                dialog.show("");
                NotifyWriteUtils.getInstance().write(frame());
            }
        });
        findViewById(R.id.rl_no_allday_switch).setVisibility(View.GONE);
        for (int row : ROWS) {
            findViewById(row).setVisibility(View.GONE);
        }
        for (int row : rows) {
            findViewById(row).setVisibility(View.VISIBLE);
        }
        ((CheckBox) findViewById(R.id.cb_switch)).setOnCheckedChangeListener((v, on) -> switchCtr = on ? 1 : 0);
        ((CheckBox) findViewById(R.id.cb_remind_lunch)).setOnCheckedChangeListener((v, on) -> lunchBreak = on ? 1 : 0);
        ((CheckBox) findViewById(R.id.cb_remind_sleep)).setOnCheckedChangeListener((v, on) -> sleep = on ? 1 : 0);
        findViewById(R.id.rl_sedentary_start_time).setOnClickListener(v -> pickTime(START, startHour, startMinute));
        findViewById(R.id.rl_sedentary_end_time).setOnClickListener(v -> pickTime(END, endHour, endMinute));
        findViewById(R.id.rl_remind_interval).setOnClickListener(v -> {
            List<String> items = new ArrayList<>();
            for (int minutes : intervals) {
                items.add(getString(R.string.text_minutes, minutes));
            }
            ChooserUtils.showSingleDialog(this, getString(R.string.text_interval), INTERVAL, handler, getString(R.string.text_minutes, interval), items);
        });
        findViewById(R.id.rl_remind_days).setOnClickListener(v -> ChooserUtils.showDaysDialog(this, getString(R.string.text_repeat), DAYS, handler, repeat));
        MBleManager.getInstance().addConnectStateListener(this);
        BleDataUtils.addCallBack(this);
        load();
        show();
    }

    /** Whole hours are picked from a list of the day's hours, other times in the time chooser. */
    private void pickTime(int what, int hour, int minute) {
        if (wholeHours) {
            List<String> hours = new ArrayList<>();
            for (int h = 0; h < 24; h++) {
                hours.add(DateShowUtils.showTime(this, h, 0));
            }
            ChooserUtils.showSingleDialog(this, getString(R.string.date_select_text), what, handler, DateShowUtils.showTime(this, hour, 0), hours);
        } else {
            ChooserUtils.showDialog(this, getString(R.string.date_select_text), what, handler, new TimeSelectBean(0, hour, minute), !BleDataUtils.isHour24);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INTERVAL) {
                interval = intervals[(Integer) msg.obj];
            } else if (msg.what == DAYS) {
                repeat = (Integer) msg.obj;
            } else {
                // a list gives the index of the hour, the time chooser a TimeSelectBean
                boolean hour = msg.obj instanceof Integer;
                int h = hour ? (Integer) msg.obj : ((TimeSelectBean) msg.obj).getHour();
                int m = hour ? 0 : ((TimeSelectBean) msg.obj).getMinutes();
                if (msg.what == START) {
                    startHour = h;
                    startMinute = m;
                } else {
                    endHour = h;
                    endMinute = m;
                }
            }
            show();
        }
    };

    protected void show() {
        ((CheckBox) findViewById(R.id.cb_switch)).setChecked(switchCtr == 1);
        ((CheckBox) findViewById(R.id.cb_remind_lunch)).setChecked(lunchBreak == 1);
        ((CheckBox) findViewById(R.id.cb_remind_sleep)).setChecked(sleep == 1);
        ((TextView) findViewById(R.id.item_tv_sedentary_start_time)).setText(DateShowUtils.showTime(this, startHour, startMinute));
        ((TextView) findViewById(R.id.item_tv_sedentary_end_time)).setText(DateShowUtils.showTime(this, endHour, endMinute));
        ((TextView) findViewById(R.id.tv_remind_interval)).setText(getString(R.string.text_minutes, interval));
        ((TextView) findViewById(R.id.tv_remind_days)).setText(DateShowUtils.showDays(this, repeat));
        ((TextView) findViewById(R.id.tv_remind_threshold)).setText(threshold + " " + getString(R.string.text_steps));
    }

    @Override
    protected void onDestroy() {
        MBleManager.getInstance().removeConnectStateListener(this);
        BleDataUtils.removeCallBack(this);
        super.onDestroy();
    }

    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
        runOnUiThread(() -> {
            if (success == acked()) {
                dialog.cancel();
                if (isSuccess) {
                    SpUtils.saveData(key(), HexUtil.encodeHexStr(frame()));
                    keep();
                    ToastTool.showNormalShort(this, R.string.setting_success_text);
                    finish();
                } else {
                    ToastTool.showNormalShort(this, R.string.setting_fail_text);
                }
            }
        });
    }

    @Override
    public void callSettingUpdate() {
    }

    @Override
    public void callAlarmclock(List<AlarmClockBean> alarmClocks) {
    }

    @Override
    public void callDeviceContro(DeviceContro deviceContro) {
    }

    @Override
    public void callUserUpdate() {
    }

    /** Drops the waiting dialog of confirm when the link goes down. */
    @Override
    public void onDisConnected(String msg) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectFail(String msg) {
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
}
