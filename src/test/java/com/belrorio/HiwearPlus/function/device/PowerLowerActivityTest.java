/*
 * Drives the screen that the settings' do-not-disturb row opens with "value" 3. First it writes
 * the 24-hour unit and a switched-off 21:30 to 07:00 window to the watch, asks for the settings
 * back, and checks that the screen shows them. Next it turns the window on, picks start and end
 * times that collide, and checks the one-minute nudges. After confirming, it checks the frame
 * sent, the hex stored under "key_disturb_mode", the cached start minute and that the screen
 * finishes.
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PowerLowerActivityTest {

    /** Picks the time in the chooser that the row opens. */
    private static void pick(PowerLowerActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        // The row opens an AlertDialog whose view is a TimePicker; otherwise the cast throws.
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TimePicker picker = (TimePicker) shadowOf(chooser).getView();
        picker.setHour(hour);
        picker.setMinute(minute);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
    }

    @Test
    public void theWatchsWindowIsShownAndANewOneIsWrittenAndStoredOnTheAck() {
        link();
        // The 24-hour unit makes the window show as 21:30 rather than on the 12-hour clock.
        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingHourUnit(true));
        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingDisturbMode(new PowerLowerBean(0, 21, 30, 7, 0)));
        // Asks the watch for its settings so the app's cache holds the window just written.
        NotifyWriteUtils.getInstance().write(GeneralUtils.requsetSettingInfo());
        run(1000);
        PowerLowerActivity activity = Robolectric.buildActivity(PowerLowerActivity.class, new Intent().putExtra("value", 3)).setup().get();
        TextView start = activity.findViewById(R.id.item_tv_sedentary_start_time);
        TextView end = activity.findViewById(R.id.item_tv_sedentary_end_time);
        CheckBox on = activity.findViewById(R.id.cb_switch);
        assertEquals("21:30", start.getText().toString());
        assertEquals("07:00", end.getText().toString());
        assertFalse(on.isChecked());

        on.performClick();
        // a start equal to the end is moved a minute later, an end equal to the start a minute earlier
        pick(activity, R.id.rl_sedentary_start_time, 7, 0);
        assertEquals("07:01", start.getText().toString());
        // Start is now 07:01, so picking a 07:01 end gives 07:00.
        pick(activity, R.id.rl_sedentary_end_time, 7, 1);
        assertEquals("07:00", end.getText().toString());
        int mark = mark();
        activity.findViewById(R.id.title_right_tv).performClick();
        run(500);

        // Switched on, from 07:01 to 07:00, as picked above.
        PowerLowerBean window = new PowerLowerBean(1, 7, 1, 7, 0);
        assertArrayEquals(dataOf(SettingIssuedUtils.settingDisturbMode(window)), sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_DISTURB_MODE));
        assertEquals(HexUtil.encodeHexStr(SettingIssuedUtils.settingDisturbMode(window)), SpUtils.getData("key_disturb_mode", ""));
        // The cached bean takes the new start minute 1 only after the ack.
        assertEquals(1, BleDataUtils.DisturbModeBean.getStartMinute());
        assertTrue(activity.isFinishing());
    }
}
