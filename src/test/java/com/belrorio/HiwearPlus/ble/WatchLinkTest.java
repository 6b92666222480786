/*
 * Drives the app's Bluetooth link against the Watch through MBleManager and NotifyWriteUtils. The
 * tests cover linking from the scan screen, syncing a day's records into the stores, sending a
 * setting, reading frames that are broken or split, and unbinding. setUp turns the adapter on,
 * adds SYNC_START as a connection listener and records callback reports in heard. link() connects
 * and then clears heard, so each test sees only its own events, and run(n) lets the link work
 * before each check.
 */
package com.belrorio.HiwearPlus.ble;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.SYNC_START;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.AckPackageConfigUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.DayStepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepDataHelper;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.function.device.BleScanActivity;
import com.belrorio.HiwearPlus.observerModule.DataSyncHelper;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import watch.Watch;

/**
 * The link's jobs through MBleManager, NotifyWriteUtils and the stand-ins of blessed-android and
 * the watch. Without MainActivity the link awaits no acks, so the watch's acks only end each
 * exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    /**
     * The characteristic the watch's frames arrive on; the tests pass frames to
     * NotifyWriteUtils.onChange under it, as if the watch had sent them.
     */
    private static final String UART_TX = "6E400003-B5A3-F393-E0A9-E50E24DCCA9F";
    /**
     * Holds in order what the callback and the registered observers report.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Only setting results and device controls are recorded. A setting adds its SettingSuccess and
     * then its boolean, so it takes two entries.
     */
    private final BleInfoCallback callback = new BleInfoCallback() {
        public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
            heard.add(success);
            heard.add(isSuccess);
        }
        public void callSettingUpdate() { }
        public void callAlarmclock(List<AlarmClockBean> alarmClocks) { }
        public void callDeviceContro(DeviceContro deviceContro) {
            heard.add(deviceContro);
        }
        public void callUserUpdate() { }
    };

    @Before
    public void setUp() {
        // The link cannot start while the default adapter is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Added before any connect, so that it hears the link come up.
        MBleManager.getInstance().addConnectStateListener(SYNC_START);
        BleDataUtils.addCallBack(callback);
    }

    /** Links to the watch and lets the sync run. */
    private void link() {
        MBleManager.getInstance().connect(Watch.get().getAddress());
        run(3000);
        // Drops what the sync reported, so later assertions on heard see only the test's own
        // traffic.
        heard.clear();
    }

    @Test
    public void addingAWatchLinksSyncsAndBindsIt() {
        // as MyFragment and HomeTabFragment open the screen
        MBleManager.getInstance().setReconnect(false);
        // With reconnect off, the disconnect keeps the link down, so only picking the watch in the
        // scan list can bring it up.
        MBleManager.getInstance().disconnect();
        // This battery level must reach BleConstants.battery through the sync.
        Watch.get().setBattery(42);
        BleScanActivity activity = Robolectric.buildActivity(BleScanActivity.class).setup().get();
        run(100);
        ListView list = activity.findViewById(R.id.ble_scan_lv);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        run(3000);

        // After the click and the run, the link is up and the status is back at GENERAL. The
        // watch's feature flags are also read, the device is stored as bound, and the scan screen
        // closes.
        assertTrue(MBleManager.getInstance().isConnect());
        assertEquals(DataType.GENERAL, NotifyWriteUtils.getInstance().getDataStatus());
        assertTrue(BleDataUtils.isSupportWatchFaceCustomize && BleDataUtils.isNewMsgPushSetting && !BleDataUtils.isBLE3);
        assertEquals(42, BleConstants.battery);
        DeviceBean bound = SharePreferenceDevice.readShareDevice(MyApp.getApplication());
        assertEquals(Watch.get().getAddress(), bound.getmMac());
        assertTrue(bound.isBandle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDaysRecordsEndInTheStoresAndTheObserversHear() {
        // The step values form groups of five whose third values give 120+200+1500 = 1820. The
        // heart rate values form three groups of four, matching the three readings. The sleep
        // values pair up, and 120+90+10+200 gives the 420 asserted below.
        Watch.get().setRecords(HealthUtils.KEY_STEP, 8, 0, 120, 90, 5000, 8, 1, 200, 150, 8000, 12, 30, 1500, 1100, 60000);
        Watch.get().setRecords(HealthUtils.KEY_HEART_RATE, 8, 0, 0, 72, 12, 30, 0, 95, 20, 15, 30, 68);
        Watch.get().setRecords(HealthUtils.KEY_SLEEP, 2, 120, 1, 90, 3, 10, 2, 200);
        link();
        StepDataHelper.getInstance().registerCallback(new StepDataHelper.StepDataCallback() {
            public void onCurrentTotalData(DayStepEntity todayTotalStepData) {
                heard.add(todayTotalStepData.getSteps());
            }
            public void onGet15MinuteDataList() { }
        });
        DataSyncHelper.getInstance().registerListener(heard::add);
        // Asking the watch for today's history makes it send the records set above, and the 6 s
        // run lets every exchange finish.
        NotifyWriteUtils.getInstance().write(SportIssuedUtil.todayHistory());
        run(6000);

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals("1820", StepServiceImpl.getInstance().totalDataByMinuteData(today).getSteps());
        assertEquals(3, HrServiceImpl.getInstance().listHrListByDesc(today).size());
        assertEquals(420, SleepServiceImpl.getInstance().getDaySleepData(today).getSleepTime());
        // The step callback reports the total as the string "1820", and the sync observer reports
        // the sleep key as an int.
        assertTrue(heard.contains("1820") && heard.contains((int) HealthUtils.KEY_SLEEP));
        assertEquals(DataType.GENERAL, NotifyWriteUtils.getInstance().getDataStatus());
    }

    @Test
    public void aSettingIsAckedAndComesBackWithTheSettings() {
        link();
        // The watch acks the setting, which the callback reports as the setting's key followed by
        // true.
        NotifyWriteUtils.getInstance().write(SettingIssuedUtils.setWearingWay(true));
        run(500);
        assertEquals(SettingSuccess.SUCCESS_KEY_SETTING_WEARING_WAY, heard.get(0));
        assertEquals(true, heard.get(1));

        // Clearing the flag first shows that the settings request sets it again, from the value
        // stored by setWearingWay(true).
        BleDataUtils.isLeft = false;
        NotifyWriteUtils.getInstance().write(GeneralUtils.requsetSettingInfo());
        run(500);
        assertTrue(BleDataUtils.isLeft);
    }

    @Test
    public void aFrameWithABadChecksumGetsTheErrorAckAndTheNextFrameIsRead() {
        link();
        // A photo control frame is sealed with its checksum as the watch sends it; raising the
        // checksum byte then makes it wrong.
        byte[] bad = sealed(IssuedUtil.getSendByte((byte) 0x0C, DeviceContro.DEVICE_OPEN_PHOTO.key));
        bad[3]++;
        NotifyWriteUtils.getInstance().onChange(UART_TX, bad);
        run(300);
        // The broken frame reaches no callback, and the app's last write to the watch is the
        // configAck for that command with 0x03 and 0x00.
        assertTrue(heard.isEmpty());
        List<byte[]> fromApp = Watch.get().fromApp();
        assertArrayEquals(AckPackageConfigUtils.configAck((byte) 0x0C, DeviceContro.DEVICE_OPEN_PHOTO.key, 0x03, 0x00), fromApp.get(fromApp.size() - 1));

        // The next well-formed frame is read normally, so the error does not leave the reader
        // stuck.
        NotifyWriteUtils.getInstance().onChange(UART_TX, sealed(IssuedUtil.getSendByte((byte) 0x0C, DeviceContro.DEVICE_OPEN_PHOTO.key, new byte[]{1})));
        run(300);
        assertEquals(DeviceContro.DEVICE_OPEN_PHOTO, heard.get(0));
    }

    @Test
    public void aFrameWhoseLastFragmentRunsPastItsLengthIsReadAndSoIsTheNextFrame() {
        link();
        byte[] frame = sealed(IssuedUtil.getSendByte((byte) 0x0C, DeviceContro.DEVICE_OPEN_PHOTO.key, new byte[]{1}));
        // The frame arrives in two parts: the first five bytes, then the rest plus two zero bytes
        // that copyOfRange pads past the end.
        NotifyWriteUtils.getInstance().onChange(UART_TX, Arrays.copyOfRange(frame, 0, 5));
        NotifyWriteUtils.getInstance().onChange(UART_TX, Arrays.copyOfRange(frame, 5, frame.length + 2));
        run(300);
        // The same frame sent again whole must still be read, which gives two reports in all.
        NotifyWriteUtils.getInstance().onChange(UART_TX, frame);
        run(300);
        assertEquals(List.of(DeviceContro.DEVICE_OPEN_PHOTO, DeviceContro.DEVICE_OPEN_PHOTO), heard);
    }

    @Test
    public void theUnbindAckDropsTheLinkAndIsBroadcast() {
        link();
        // When the watch acks the unbind request, the app drops the link and broadcasts the unbind
        // action.
        NotifyWriteUtils.getInstance().write(GeneralUtils.unbandleDevice());
        run(500);
        assertFalse(MBleManager.getInstance().isConnect());
        assertTrue(shadowOf(MyApp.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.belrorio.HiwearPlus.unbandle_device".equals(i.getAction())));
    }

    /** The frame with its checksum in, as the watch sends it. */
    private static byte[] sealed(byte[] frame) {
        // For a 10-byte frame the result is 11 bytes: bytes 0 to 2 stay in place, byte 3 is left
        // for the checksum, and frame bytes 3 to 9 move to 4 to 10.
        byte[] sealed = new byte[frame.length + 1];
        System.arraycopy(frame, 0, sealed, 0, 3);
        System.arraycopy(frame, 3, sealed, 4, frame.length - 3);
        // The checksum is the low byte of the sum of every frame byte. Adding bytes as signed
        // values gives the same low eight bits as adding them unsigned.
        int sum = 0;
        for (byte b : frame) {
            sum += b;
        }
        sealed[3] = (byte) sum;
        return sealed;
    }
}
