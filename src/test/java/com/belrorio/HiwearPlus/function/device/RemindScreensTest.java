/*
 * Tests the alarm, sedentary, drink water and heart-rate screens. Each test links the watch and
 * reaches its screen through fromRow, which opens the settings, taps a row and builds the started
 * screen. It changes a value through the screen's dialogs and confirms, then checks the exact
 * frame sent, its hex in SpUtils and, for most screens, the cached bean in BleDataUtils. The alarm
 * and heart-rate tests reopen the screen from the row to see the written values come back. Every
 * dialog helper acts on the newest AlertDialog, so each must directly follow the click that opens
 * its dialog.
 */
package com.belrorio.HiwearPlus.function.device;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.dataOf;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.link;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.mark;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.sentSince;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.bean.DrinkWaterBean;
import com.belrorio.HiwearPlus.ble.bean.HeartAutoTestBean;
import com.belrorio.HiwearPlus.ble.bean.SedentaryRemindBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.AlarmClockUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** The alarm, sedentary, drink water and heart-rate screens, opened from the watch settings' rows (the sync shows times on the 12-hour clock). */
@RunWith(RobolectricTestRunner.class)
public class RemindScreensTest {

    /**
     * Returns the controller rather than the activity so the caller picks what it needs; the
     * second run lets the new screen's reads from the watch finish.
     */
    private static <T extends Activity> ActivityController<T> fromRow(int row, Class<T> screen) {
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        run(500);
        settings.findViewById(row).performClick();
        // Builds the screen from the intent the row started, so its extras reach it; a row that
        // starts nothing gives a null intent here.
        ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup();
        run(500);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a text inside one list row rather than the whole screen, since every row repeats the
     * same ids.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Null when no dialog has been shown, in which case callers throw.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void ok() {
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
    }

    /** Picks the time in the time chooser that the view opens. */
    private static void pickTime(View view, int hour, int minute) {
        // The click must open a dialog whose view is a TimePicker, or the cast below throws.
        view.performClick();
        TimePicker picker = (TimePicker) shadowOf(latest()).getView();
        picker.setHour(hour);
        picker.setMinute(minute);
        ok();
    }

    /** Picks the item of the list that the row opens. */
    private static void pickItem(Activity activity, int row, int item) {
        activity.findViewById(row).performClick();
        // The index is the list position, not the value it stands for.
        shadowOf(latest()).clickOnItem(item);
        run(300);
    }

    private static void confirm(Activity activity) {
        activity.findViewById(R.id.title_right_tv).performClick();
        run(500);
    }

    @Test
    public void twoAlarmsSetAndOneDeletedComeBackFromTheWatch() {
        link();
        AlarmClockRemindActivity screen = fromRow(R.id.rl_alarm_remind, AlarmClockRemindActivity.class).get();
        ViewGroup list = screen.findViewById(R.id.ll_alarm_list);
        // The list starts empty, so every row below comes from this test.
        assertEquals(0, list.getChildCount());
        pickTime(screen.findViewById(R.id.rl_add_alarm), 7, 30);
        pickTime(screen.findViewById(R.id.rl_add_alarm), 22, 0);
        // Rows follow the order of adding, so the 07:30 alarm is child 0.
        assertEquals(2, list.getChildCount());
        assertEquals("07:30 AM", text(list.getChildAt(0), R.id.item_tv_alarm_time));
        // the second rings on Mondays and Fridays
        list.getChildAt(1).findViewById(R.id.item_tv_alarm_days).performClick();
        // Items 0 and 4 are Monday and Friday, as the reopened screen shows "Mon Fri".
        shadowOf(latest()).clickOnItem(0);
        shadowOf(latest()).clickOnItem(4);
        ok();
        int mark = mark();
        // Deleting the 07:30 alarm makes the screen write the remaining list at once, without a
        // confirm.
        list.getChildAt(0).findViewById(R.id.item_tv_alarm_delete).performClick();
        run(500);

        // Only the 22:00 alarm is left; its day mask 0x11 is bits 0 and 4, matching items 0 and 4
        // picked above.
        byte[] written = AlarmClockUtils.settingAlarmClock(Collections.singletonList(new AlarmClockBean(1, 22, 0, 0x11)));
        assertArrayEquals(dataOf(written), sentSince(mark, CommandID.COMMAND_ID_ALARM_CLOCK, (byte) 0x01));
        assertEquals(HexUtil.encodeHexStr(written), SpUtils.getData("alarm_clock", ""));
        // The screen is finished so the next fromRow opens a fresh one that must rebuild the list.
        screen.finish();

        screen = fromRow(R.id.rl_alarm_remind, AlarmClockRemindActivity.class).get();
        list = screen.findViewById(R.id.ll_alarm_list);
        assertEquals(1, list.getChildCount());
        assertEquals("10:00 PM", text(list.getChildAt(0), R.id.item_tv_alarm_time));
        assertEquals("Mon Fri", text(list.getChildAt(0), R.id.item_tv_alarm_days));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.item_cb_alarm_switch)).isChecked());
    }

    @Test
    public void theWatchsSedentaryReminderIsShownAndANewIntervalIsWrittenAndStoredOnTheAck() {
        link();
        // The watch holds a 60 min interval, a 30 step threshold, 09:00 to 18:00 on mask 0x1F (the
        // five low bits, Monday to Friday), with lunch on.
        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingSedentaryRemind(new SedentaryRemindBean(1, 1, 30, 60, 9, 18, 0x1F)));
        run(500);
        // Clearing the cache means the values shown cannot come from a bean left over from the
        // write above.
        BleDataUtils.remindBean = null;
        SedentaryRemindSettingActivity screen = fromRow(R.id.rl_sedentary_remind, SedentaryRemindSettingActivity.class).get();
        assertEquals("60 min", text(screen, R.id.tv_remind_interval));
        assertEquals("30 steps", text(screen, R.id.tv_remind_threshold));
        assertEquals("09:00 AM", text(screen, R.id.item_tv_sedentary_start_time));
        assertEquals("06:00 PM", text(screen, R.id.item_tv_sedentary_end_time));
        assertEquals("Mon Tue Wed Thu Fri", text(screen, R.id.tv_remind_days));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_remind_lunch)).isChecked());

        // Item 6 of the interval list is 120 min, as the expected bean shows.
        pickItem(screen, R.id.rl_remind_interval, 6);
        int mark = mark();
        confirm(screen);
        // Only the interval differs from what was written first: 60 becomes 120.
        SedentaryRemindBean written = new SedentaryRemindBean(1, 1, 30, 120, 9, 18, 0x1F);
        byte[] frame = SettingIssuedUtils.settingSedentaryRemind(written);
        assertArrayEquals(dataOf(frame), sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_SEDENTARY_REMIND));
        assertEquals(HexUtil.encodeHexStr(frame), SpUtils.getData("key_sedentary_remind", ""));
        assertEquals(120, BleDataUtils.remindBean.getTime());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSyncedDrinkWaterReminderIsShownAndANewEndIsWrittenAndStoredOnTheAck() {
        link();
        // Written switched off the reminder's way: 45 min interval, 10:00 to 20:00, mask 0x60,
        // which is bits 5 and 6, Saturday and Sunday; the switch is still shown checked.
        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingDrinkWater(new DrinkWaterBean(0, 1, 45, 10, 20, 0x60)));
        // Asks the watch for the drink reminder so the sync caches it.
        NotifyWriteUtils.getInstance().write(GeneralUtils.requestDrinkReminder());
        run(500);
        DrinkWaterSettingActivity screen = fromRow(R.id.rl_drink_water, DrinkWaterSettingActivity.class).get();
        assertEquals("45 min", text(screen, R.id.tv_remind_interval));
        assertEquals("10:00 AM", text(screen, R.id.item_tv_sedentary_start_time));
        assertEquals("Sat Sun", text(screen, R.id.tv_remind_days));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_switch)).isChecked());
        // This screen has no step threshold, so that row is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_remind_threshold).getVisibility());

        // The end list's item index is the hour: item 21 shows as 09:00 PM.
        pickItem(screen, R.id.rl_sedentary_end_time, 21);
        assertEquals("09:00 PM", text(screen, R.id.item_tv_sedentary_end_time));
        int mark = mark();
        confirm(screen);
        // Only the end hour changes, from 20 to 21.
        byte[] frame = SettingIssuedUtils.settingDrinkWater(new DrinkWaterBean(0, 1, 45, 10, 21, 0x60));
        assertArrayEquals(dataOf(frame), sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_DRINK_WATER));
        assertEquals(HexUtil.encodeHexStr(frame), SpUtils.getData("key_drink_water_remind", ""));
        assertEquals(21, BleDataUtils.waterBean.getEndTime());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void heartRateMonitoringShowsTheDefaultsThenWritesAndShowsTheStoredSetting() {
        link();
        // Nothing has been stored, so the screen shows its defaults: off, 08:00 to 22:00, 60 min,
        // sleep on.
        HeartRateTestActivity screen = fromRow(R.id.rl_heart_rate_switch, HeartRateTestActivity.class).get();
        CheckBox on = screen.findViewById(R.id.cb_switch);
        assertFalse(on.isChecked());
        assertEquals("08:00 AM", text(screen, R.id.item_tv_sedentary_start_time));
        assertEquals("10:00 PM", text(screen, R.id.item_tv_sedentary_end_time));
        assertEquals("60 min", text(screen, R.id.tv_remind_interval));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_remind_sleep)).isChecked());

        on.performClick();
        pickTime(screen.findViewById(R.id.rl_sedentary_start_time), 6, 15);
        int mark = mark();
        confirm(screen);
        // The defaults are kept except for the switch, now on, and the start, now 06:15.
        HeartAutoTestBean written = new HeartAutoTestBean(1, 6, 15, 22, 0);
        written.setCycle(60);
        written.setHeartSleep(1);
        byte[] frame = SettingIssuedUtils.setHeartAuto(written);
        assertArrayEquals(dataOf(frame), sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_HEART_AUTO));
        assertEquals(HexUtil.encodeHexStr(frame), SpUtils.getData("key_heart_auto", ""));
        assertTrue(screen.isFinishing());

        // Reopening from the row must show the written setting rather than the defaults.
        screen = fromRow(R.id.rl_heart_rate_switch, HeartRateTestActivity.class).get();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_switch)).isChecked());
        assertEquals("06:15 AM", text(screen, R.id.item_tv_sedentary_start_time));
    }
}
