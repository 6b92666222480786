/*
 * The shown list is replaced either by the watch's reply to the request sent in init or by the
 * list that set() has just written. Each change builds a new list, encodes the whole of it with
 * AlarmClockUtils and then redraws every row with show(). Row listeners capture their index and
 * alarm at draw time, and show() rebuilds them on every redraw. The choosers report back through
 * main-looper handlers, so list changes and redraws stay on the UI thread.
 */
package com.belrorio.HiwearPlus.function.device;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.AlarmClockUtils;
import com.belrorio.HiwearPlus.ble.utils.DateShowUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.ChooserUtils;
import com.belrorio.HiwearPlus.utils.TimeSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's alarms, opened from the watch settings (DeviceSettingActivity): it asks the watch
 * for them and shows each, its time, days and switch. Adding one (up to AlarmClockUtils.COUNT),
 * changing its time or days, switching or deleting it writes the whole list to the watch and keeps
 * the frame's hex under "alarm_clock", which NotifyWriteUtils resends when the watch's alarms fail
 * to parse.
 */
public class AlarmClockRemindActivity extends BaseActivity implements BleInfoCallback {
    /**
     * Starts empty, so the screen shows no rows and only the add button until the watch answers.
     */
    private List<AlarmClockBean> alarms = new ArrayList<>();
    private LinearLayout list;
    private View add;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_alarm_clock;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(R.string.text_alarm_clock, ContextCompat.getColor(this, R.color.color_title_text_light));
        titleBar.setLeftImage(R.mipmap.icon_back);
        list = findViewById(R.id.ll_alarm_list);
        add = findViewById(R.id.rl_add_alarm);
        // A new alarm starts at 08:00, switched on (1) with repeat 0, at index alarms.size(),
        // which set() treats as an append.
        add.setOnClickListener(v -> pickTime(8, 0, time -> set(alarms.size(), new AlarmClockBean(1, time.getHour(), time.getMinutes(), 0))));
        BleDataUtils.addCallBack(this);
        // Without a link nothing is asked and the list stays empty.
        if (isConnect()) {
            NotifyWriteUtils.getInstance().write(GeneralUtils.requsetAlarmClockInfo());
        }
        show();
    }

    private void show() {
        list.removeAllViews();
        for (int i = 0; i < alarms.size(); i++) {
            // Copied into an effectively final local so each row's lambdas keep their own
            // position.
            int index = i;
            AlarmClockBean alarm = alarms.get(i);
            View row = getLayoutInflater().inflate(R.layout.item_alarm_clock, list, false);
            TextView time = row.findViewById(R.id.item_tv_alarm_time);
            time.setText(DateShowUtils.showTime(this, alarm.getHour(), alarm.getMinute()));
            time.setOnClickListener(v -> pickTime(alarm.getHour(), alarm.getMinute(),
                    picked -> set(index, new AlarmClockBean(alarm.getSwitchCtr(), picked.getHour(), picked.getMinutes(), alarm.getRepeat()))));
            TextView days = row.findViewById(R.id.item_tv_alarm_days);
            days.setText(DateShowUtils.showDays(this, alarm.getRepeat()));
            days.setOnClickListener(v -> ChooserUtils.showDaysDialog(this, getString(R.string.text_repeat), 0, handler(repeat ->
                    set(index, new AlarmClockBean(alarm.getSwitchCtr(), alarm.getHour(), alarm.getMinute(), (Integer) repeat))), alarm.getRepeat()));
            CheckBox on = row.findViewById(R.id.item_cb_alarm_switch);
            on.setChecked(alarm.getSwitchCtr() == 1);
            // The CheckBox has already toggled when the click fires, so isChecked() gives the new
            // state. If set() changes nothing because the link is down, its show() redraws the row
            // and the box returns to the alarm's switch.
            on.setOnClickListener(v -> set(index, new AlarmClockBean(on.isChecked() ? 1 : 0, alarm.getHour(), alarm.getMinute(), alarm.getRepeat())));
            row.findViewById(R.id.item_tv_alarm_delete).setOnClickListener(v -> set(index, null));
            list.addView(row);
        }
        // The add row hides once the list holds AlarmClockUtils.COUNT alarms, so appends are only
        // offered below that count.
        add.setVisibility(alarms.size() < AlarmClockUtils.COUNT ? View.VISIBLE : View.GONE);
    }

    private void pickTime(int hour, int minute, Consumer<TimeSelectBean> then) {
        // Chooser code 0; the last argument is the negation of the watch's 24-hour flag as
        // BleDataUtils holds it.
        ChooserUtils.showDialog(this, getString(R.string.date_select_text), 0, handler(picked -> then.accept((TimeSelectBean) picked)),
                new TimeSelectBean(0, hour, minute), !BleDataUtils.isHour24);
    }

    /** A handler that gives a chooser's choice to then. */
    private static Handler handler(Consumer<Object> then) {
        // The callback returns true, so the message counts as handled and the Handler's own
        // handleMessage is not called; msg.obj is passed on uncast.
        return new Handler(Looper.getMainLooper(), msg -> {
            then.accept(msg.obj);
            return true;
        });
    }

    /**
     * Puts the alarm at the index (one past the last adds it, null deletes the one there) and
     * writes the list to the watch; nothing changes while the watch is not linked.
     */
    private void set(int index, AlarmClockBean alarm) {
        if (isConnect()) {
            // Works on a copy, so alarms changes only after the frame for next has been built and
            // written; deleting index 1 of three alarms, for example, writes a two-alarm frame.
            List<AlarmClockBean> next = new ArrayList<>(alarms);
            if (alarm == null) {
                next.remove(index);
            } else if (index == next.size()) {
                next.add(alarm);
            } else {
                next.set(index, alarm);
            }
            byte[] frame = AlarmClockUtils.settingAlarmClock(next);
            NotifyWriteUtils.getInstance().write(frame);
            // Kept as soon as the frame is written, without waiting for an ack from the watch.
            SpUtils.saveData(Constans.SHAREDPREFERENCES_ALARM_CLOCK, HexUtil.encodeHexStr(frame));
            alarms = next;
        }
        show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops BleDataUtils from calling back into a finished screen.
        BleDataUtils.removeCallBack(this);
        super.onDestroy();
    }

    /** The watch's alarms; null when its frame failed to parse, which leaves those shown. */
    @Override
    public void callAlarmclock(List<AlarmClockBean> alarmClocks) {
        // Hops to the UI thread, since show() rebuilds views.
        runOnUiThread(() -> {
            if (alarmClocks != null) {
                alarms = new ArrayList<>(alarmClocks);
                show();
            }
        });
    }

    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
    }

    @Override
    public void callSettingUpdate() {
    }

    @Override
    public void callDeviceContro(DeviceContro deviceContro) {
    }

    @Override
    public void callUserUpdate() {
    }
}
