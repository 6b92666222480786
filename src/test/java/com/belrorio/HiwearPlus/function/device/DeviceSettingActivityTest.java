/*
 * Exercises the watch settings screen against the linked watch. Settings first written to the
 * watch must come back into the screen's controls, and a toggled switch is stored only once the
 * watch acks it. Find, time, factory reset and unbind commands must reach the watch, and unbind
 * must drop the link and the phone's bond. Feature flags hide rows, and every row starts its
 * screen with the expected "value" extra. The remote camera row turns the watch's camera mode on
 * before the camera screen saves a photo. The tests share static state in BleDataUtils and
 * AppConfig, and some set their changes back before they end.
 */
package com.belrorio.HiwearPlus.function.device;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.link;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.mark;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.sentSince;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.function.camera.activity.BaseCameraTakePhotoActivity;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    /**
     * Runs the loopers for a second after setup so the screen's reads from the watch and their
     * replies finish before any assertion.
     */
    private static DeviceSettingActivity open() {
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        run(1000);
        return activity;
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the confirmed command time to go out and its ack time to come back.
        run(500);
    }

    @Test
    public void openingShowsTheWatchsSettingsAndAChangeIsStoredOnItsAck() throws Exception {
        // the screen reads the settings at most once in 30 s; an earlier test may have opened it
        Field lastRead = DeviceSettingActivity.class.getDeclaredField("LAST_READ_SETTING_TIME");
        // The field is static, so it is set with a null target.
        lastRead.setAccessible(true);
        // Zero makes the last read look long past, so opening the screen reads the settings again.
        lastRead.set(null, 0L);
        link();
        // Writes five settings to the watch: wearing way true, temperature unit 1, hour unit
        // false, device basis false and power save 1.
        for (byte[] setting : Arrays.asList(SettingIssuedUtils.setWearingWay(true), SettingIssuedUtils.settingTemperatureUnit(1),
                SettingIssuedUtils.settingHourUnit(false), SettingIssuedUtils.settingDeviceBasis(false), SettingIssuedUtils.settingPowerSave(1))) {
            NotifyWriteUtils.getInstance().write(setting);
        }
        run(500);
        // The cached values are set to the opposite of what the watch holds, so the screen can
        // match the assertions only if it read the watch on opening.
        BleDataUtils.isLeft = false;
        BleDataUtils.temperatureUnit = 0;
        BleDataUtils.isHour24 = true;
        BleDataUtils.isVibration = true;

        DeviceSettingActivity activity = open();
        // Wearing way true shows as the left hand and temperature unit 1 as Fahrenheit; hour unit
        // false leaves the box unchecked and power save 1 checks it.
        assertEquals("Left hand", ((TextView) activity.findViewById(R.id.tv_setting_wearing_way2)).getText().toString());
        assertEquals("Fahrenheit (°F)", ((TextView) activity.findViewById(R.id.tv_setting_temperature_unit)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_setting_hour_unit)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.device_setting_power_saving_cb)).isChecked());
        CheckBox vibration = activity.findViewById(R.id.cb_vibration);
        // Device basis was written as false, so vibration opens unchecked even though the cache
        // said true.
        assertFalse(vibration.isChecked());

        // Checking the box sends device basis true; after the ack the cache is updated and the
        // frame's hex is stored under "setting_device_basis".
        vibration.performClick();
        run(500);
        assertTrue(BleDataUtils.isVibration);
        assertEquals(HexUtil.encodeHexStr(SettingIssuedUtils.settingDeviceBasis(true)), SpUtils.getData("setting_device_basis", ""));
        assertEquals("Setting succeeded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findTimeResetAndUnbindReachTheWatch() {
        link();
        // Saves the watch as the bound device before the screen opens; the unbind row is expected
        // to be visible afterwards.
        SharePreferenceDevice.saveShareDevice(MyApp.getApplication(), new DeviceBean(Watch.get().getAddress(), Watch.get().getName(), true));
        BluetoothDevice bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Watch.get().getAddress());
        // The phone is given a bond to the watch so the last assertion can see that unbinding
        // removed it.
        shadowOf(bonded).setCreatedBond(true);
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        DeviceSettingActivity activity = open();
        int mark = mark();
        activity.findViewById(R.id.rl_set_find_device).performClick();
        activity.findViewById(R.id.rl_setting_system_time).performClick();
        run(500);
        // The find command carries the single data byte 1.
        assertArrayEquals(new byte[]{1}, sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_FIND_BRACELET));
        // The time data follows the clock, so only the frame's presence is checked.
        assertNotNull(sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_SYS_TIME));
        assertEquals("Setting succeeded", ShadowToast.getTextOfLatestToast());

        // Restore asks for confirmation first; the command is sent only after the positive button.
        activity.findViewById(R.id.rl_setting_restore_factory).performClick();
        confirm();
        assertNotNull(sentSince(mark, CommandID.COMMAND_ID_RESTORE_FACTORY, (byte) 0));

        View unbind = activity.findViewById(R.id.tv_unbandle_device);
        assertEquals(View.VISIBLE, unbind.getVisibility());
        unbind.performClick();
        confirm();
        assertNotNull(sentSince(mark, CommandID.COMMAND_ID_UNBANDLE_DEVICE, (byte) 0));
        // Unbinding leaves the link down.
        assertFalse(MBleManager.getInstance().isConnect());
        DeviceBean device = SharePreferenceDevice.readShareDevice(MyApp.getApplication());
        // Either the saved device is cleared or it remains saved but marked unbound; both pass.
        assertTrue(device == null || !device.isBandle());
        assertTrue(AppConfig.getInstance().isPerformUnbind());
        assertEquals(View.GONE, unbind.getVisibility());
        // the phone forgets the watch's bond
        assertEquals(BluetoothDevice.BOND_NONE, bonded.getBondState());
    }

    @Test
    public void rowsThatTheFeaturesRuleOutStayHiddenAndEachRowOpensItsScreen() {
        link();
        // With both flags off, the do-not-disturb and drink water rows must be gone while other
        // rows stay visible.
        BleDataUtils.isShowDnd = false;
        BleDataUtils.isDrinkWater = false;
        AppConfig.getInstance().setOtaUniqueCode("OTA1");
        DeviceSettingActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_disturb_mode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_drink_water).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_heart_rate_switch).getVisibility());
        // Both flags are back on before the loop, which also clicks the two rows hidden above;
        // performClick does not check visibility.
        BleDataUtils.isShowDnd = true;
        BleDataUtils.isDrinkWater = true;

        // rows, screens and modes are parallel arrays: row i must start screens[i] with int extra
        // "value" equal to modes[i], a missing extra reading as 0.
        int[] rows = {R.id.rl_message_remind, R.id.rl_alarm_remind, R.id.rl_sedentary_remind, R.id.rl_disturb_mode, R.id.rl_heart_rate_switch,
                R.id.rl_sleep_monitoring_switch, R.id.rl_hand_bright_switch, R.id.rl_drink_water, R.id.device_setting_temperature_test_rl,
                R.id.fragment_my_ota_rl};
        Class<?>[] screens = {MessageRemindSetingActivity.class, AlarmClockRemindActivity.class, SedentaryRemindSettingActivity.class,
                PowerLowerActivity.class, HeartRateTestActivity.class, PowerLowerActivity.class, PowerLowerActivity.class,
                DrinkWaterSettingActivity.class, TemperatureTestActivity.class, DeviceOtaActivity.class};
        // For example, the do-not-disturb row starts PowerLowerActivity with 3, sleep monitoring
        // with 2 and the raise-to-light row with 1.
        int[] modes = {0, 0, 0, 3, 0, 2, 1, 0, 0, 0};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Each call consumes the next started intent, so every click must start exactly one
            // activity for the indexes to stay in step.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getIntExtra("value", 0));
        }
        // Clears the OTA code again so later tests start without it.
        AppConfig.getInstance().setOtaUniqueCode("");
    }

    @Test
    public void theRemoteCameraRowTurnsTheWatchsCameraModeOnAndOpensTheCamera() {
        link();
        // The permission is granted before the click so the camera row can go on to open the
        // camera.
        shadowOf(MyApp.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceSettingActivity activity = open();
        int mark = mark();
        activity.findViewById(R.id.rl_remote_control).performClick();
        run(500);
        // Camera mode is switched on with the single data byte 1.
        assertArrayEquals(new byte[]{1}, sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_SWITCH_PHOTO));
        assertEquals(BaseCameraTakePhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The started intent is only recorded, so the camera screen is built here directly.
        BaseCameraTakePhotoActivity camera = Robolectric.buildActivity(BaseCameraTakePhotoActivity.class).setup().get();
        camera.findViewById(R.id.camera_take_photo_btn).performClick();
        // Idling the main looper lets the photo save finish and its toast show.
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("Photo saved: "));
        // The saved file's path is whatever follows the prefix in the toast.
        String path = toast.substring("Photo saved: ".length());
        assertTrue(new File(path).exists());
        // Takes the last broadcast the application sent, which must be the media scan of the new
        // photo; with no broadcasts this throws.
        Intent scan = shadowOf(MyApp.getApplication()).getBroadcastIntents().get(shadowOf(MyApp.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }
}
