/*
 * Drives HomeTabFragment inside a bare host activity together with the linked watch. It covers the
 * device icon and scan, the health and sport titles, the step target and ring, QR code binding,
 * the card grid and its editor, the weather header and its push to the watch, and the assistant
 * button. setUp enables the Bluetooth adapter, registers SYNC_START and clears the location
 * manager singleton. tearDown destroys the host unless a test already did, removes the listener
 * and disconnects, so each test starts unlinked. open() builds the host, adds the tab, lets 1 s
 * pass and keeps the home page for direct calls.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.SYNC_START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.bean.WeatherBean;
import com.belrorio.HiwearPlus.ble.HealthUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.function.device.BleScanActivity;
import com.belrorio.HiwearPlus.function.device.ScanCodeActivity;
import com.belrorio.HiwearPlus.function.device.SportModeActivity;
import com.belrorio.HiwearPlus.function.home.activity.BoMeasureActivity;
import com.belrorio.HiwearPlus.function.home.activity.BpMeasureActivity;
import com.belrorio.HiwearPlus.function.home.activity.EditCardActivity;
import com.belrorio.HiwearPlus.function.home.activity.HrMeasureActivity;
import com.belrorio.HiwearPlus.function.home.activity.TempMeasureActivity;
import com.belrorio.HiwearPlus.function.home.fragment.newHistory.HistoryOfSleepActivity;
import com.belrorio.HiwearPlus.function.home.gpt.MasGptActivity;
import com.belrorio.HiwearPlus.function.sport.SportRecordActivity;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.observerModule.TargetHelper;
import com.belrorio.HiwearPlus.observerModule.UnitChangeHelper;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.belrorio.HiwearPlus.view.MsgBottomDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import watch.Watch;

/**
 * The home tab with the home page in it, against the watch and backend stand-ins. Without
 * MainActivity, the test starts the link's sync once the watch notifies, as MainActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTabFragmentTest.CityGeocoder.class)
public class HomeTabFragmentTest {

    /** A screen that holds the home tab, as MainActivity does. */
    public static class Host extends BaseActivity {
        @Override
        protected int setLayoutId() {
            return R.layout.activity_value;
        }

        @Override
        protected void init() {
        }
    }

    /** The phone's geocoder (a network service): every place is in Beijing. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reporting the geocoder as present lets code that checks Geocoder.isPresent go on to ask
         * for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Beijing");
            address.setThoroughfare("Chang'an Avenue");
            address.setAddressLine(0, "1 Chang'an Avenue, Beijing");
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Host> controller;
    private Host host;
    private HomeTabFragment tab;
    private HomeFragment home;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Added here and removed in tearDown, so the listener does not pile up on the singleton
        // manager across tests.
        MBleManager.getInstance().addConnectStateListener(SYNC_START);
        // the location stand-in keeps the LocationManager of the app that first asked
        ReflectionHelpers.setStaticField(TencentLocationManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Some tests destroy the host themselves to check what happens once the page is closed, so
        // it is destroyed here only if still alive.
        if (!host.isDestroyed()) controller.destroy();
        MBleManager.getInstance().removeConnectStateListener(SYNC_START);
        unlink();
    }

    /**
     * Connects to the watch's address and gives the link 3 s to connect and notify.
     */
    private static void link() {
        MBleManager.getInstance().connect(Watch.get().getAddress());
        run(3000);
    }

    private static void unlink() {
        // Turning reconnection off first keeps the manager from linking again after the
        // disconnect.
        MBleManager.getInstance().setReconnect(false);
        MBleManager.getInstance().disconnect();
        run(500);
    }

    private void open() {
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        tab = new HomeTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.base_content_fl, tab).commitNow();
        run(1000);
        // The cast needs the host's fragment manager to list the home page second, after the tab
        // at index 0.
        home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(1);
    }

    private <T extends View> T view(int id) {
        return host.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        // Gives the resource a drawable was made from, so a test can tell which icon mipmap is
        // shown.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String nextStarted() {
        // Takes the intent off the started-activity queue and returns null when nothing was
        // started since the last call.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theDeviceIconShowsTheWatchAndOpensTheScanWithThePermissionsOrAsksForThem() {
        open();
        // No device is saved yet, so the unconnected icon shows.
        assertEquals(R.mipmap.icon_device_unconnect, icon(R.id.home_device_status_img));
        view(R.id.home_device_status_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MsgBottomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, nextStarted());
        // location alone, without the Bluetooth permissions, opens no scan
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_bottom_confirm_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Besides checking the permission request, this takes its intent off the queue, so the
        // next check sees only what follows the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());
        // 0 grants the first permission (location) and -1 denies the other two, so the scan must
        // stay closed.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1, -1});
        assertEquals(null, nextStarted());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        view(R.id.home_device_status_img).performClick();
        assertEquals(BleScanActivity.class.getName(), nextStarted());
        controller.destroy();

        // A saved, bound device gives the unbound icon until the link is up and brings it back
        // after unlinking.
        SharePreferenceDevice.saveShareDevice(app, new DeviceBean(Watch.get().getAddress(), Watch.get().getName(), true));
        open();
        assertEquals(R.mipmap.icon_device_unbind, icon(R.id.home_device_status_img));
        link();
        assertEquals(R.mipmap.icon_device_connect, icon(R.id.home_device_status_img));
        unlink();
        assertEquals(R.mipmap.icon_device_unbind, icon(R.id.home_device_status_img));
    }

    @Test
    public void theSportTitleShowsTheSportPageAndIsTheOneMarked() {
        open();
        TextView health = view(R.id.home_tab_health_tv);
        TextView sport = view(R.id.home_tab_sport_tv);
        // The marked title is the one drawn larger: health before the click, sport after it.
        assertTrue(health.getTextSize() > sport.getTextSize());
        sport.performClick();
        run(100);
        assertEquals(1, ((ViewPager) view(R.id.viewPager)).getCurrentItem());
        assertTrue(host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SportFragment && f.isResumed()));
        assertTrue(sport.getTextSize() > health.getTextSize());
    }

    @Test
    public void aStepTargetSetBeforeTodaysStepsAreReadIsShown() {
        // Unlike open(), only 100 ms pass before the target arrives, so the target is set before
        // the home page has read today's steps.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.base_content_fl, new HomeTabFragment()).commitNow();
        run(100);
        // as the Me tab's step target does
        SpUtils.saveData("key_step_aim", "8000");
        TargetHelper.getInstance().notify("8000");
        run(1000);
        assertEquals("8000", text(R.id.home_target_step_tv));
    }

    @Test
    public void aQrCodeWithTheWatchAddressConnectsAndBindsItAndOtherTextDoesNot() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        open();
        view(R.id.home_scan_connect_img).performClick();
        run(100);
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());

        // Text that is not in the watch's form shows the wrong-code toast and connects nothing.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "https://example.com/?para=12345"));
        run(3000);
        assertEquals(host.getString(R.string.text_wrong_qrcode), ShadowToast.getTextOfLatestToast());
        assertFalse(MBleManager.getInstance().isConnect());

        view(R.id.home_scan_connect_img).performClick();
        run(100);
        scan = shadowOf(host).getNextStartedActivityForResult().intent;
        // The scanned text carries the watch's address between the "LE:" prefix and ";V1"; the
        // connect dialog appears at once with its connecting text.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "LE:" + Watch.get().getAddress() + ";V1"));
        TextView state = ShadowDialog.getLatestDialog().findViewById(R.id.ble_connect_state_tv);
        assertEquals(host.getString(R.string.connectting_text), state.getText().toString());
        run(4000);
        assertTrue(MBleManager.getInstance().isConnect());
        assertEquals(Watch.get().getAddress(), MBleManager.getInstance().getDeviceAddress());
        // Binding is kept in the shared preferences and announced by the bandle_success broadcast.
        assertTrue(SharePreferenceDevice.readShareDevice(app).isBandle());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.belrorio.HiwearPlus.bandle_success".equals(i.getAction())));
        tab.showSuccessAnt(); // as MainActivity does on "bandle_success"
        assertEquals(host.getString(R.string.text_device_connect), state.getText().toString());
    }

    @Test
    public void theRingShowsTodaysStepsAndPullToRefreshFetchesThemFromTheWatch() {
        StepServiceImpl.getInstance().deleteAll();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // One stored record of 5 steps today, before any sync.
        StepServiceImpl.getInstance().saveMinuteData(today + " 00:00", 5, 3, 200);
        SpUtils.saveData("key_step_aim", "8000");
        open();
        assertEquals("5", text(R.id.total_step_tv));
        assertEquals("8000", text(R.id.home_target_step_tv));
        assertEquals("km", text(R.id.home_distance_unit_tv));

        // Records put on the watch, for the sync started by the pull to refresh to read;
        // afterwards the ring must show 1825 in place of the stored 5.
        Watch.get().setRecords(HealthUtils.KEY_STEP, 8, 0, 120, 90, 5000, 12, 30, 1700, 1300, 60000);
        link();
        // Unit 0 is set before the refresh, so the refreshed figures come out in miles.
        SpUtils.saveData("key_device_unit", 0);
        home.onRefresh();
        run(6000);
        assertEquals("1825", text(R.id.total_step_tv));
        String distance = StepServiceImpl.getInstance().totalDataByMinuteData(today).getDistance();
        // Stored distance in metres, divided by 1000, times 0.621, with two decimals: 2000 m would
        // read 1.24.
        assertEquals(Utils.getDecimalFormat("0.00").format(Float.parseFloat(distance) / 1000 * 0.621), text(R.id.home_distance_tv));
        assertEquals("mi", text(R.id.home_distance_unit_tv));
        String calorie = StepServiceImpl.getInstance().totalDataByMinuteData(today).getCalorie();
        // Stored calories divided by 1000, with two decimals: 2500 stored would read 2.50.
        assertEquals(Utils.getDecimalFormat("0.00").format(Float.parseFloat(calorie) / 1000), text(R.id.home_calorie_tv));
    }

    @Test
    public void theCardsFollowTheWatchAndTheEditorAndOpenTheirScreens() {
        // Linking first, so the cards are laid out while the watch is connected.
        link();
        open();
        RecyclerView grid = view(R.id.home_bottom_tab_recycler);
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            cards.add((Integer) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(i));
        }
        // The grid's data is the card numbers in display order.
        assertEquals(Arrays.asList(2, 0, 1, 3, 4, 5, 6, 7, 8, 9), cards);
        List<Class<?>> screens = Arrays.asList(SportRecordActivity.class, HrMeasureActivity.class, HistoryOfSleepActivity.class,
                BpMeasureActivity.class, TempMeasureActivity.class, BoMeasureActivity.class, SportModeActivity.class);
        // The first seven cards are checked by the class they start; card 9 is checked by its
        // "value" extra instead.
        for (int i = 0; i < screens.size(); i++) {
            grid.getChildAt(i).performClick();
            assertEquals(screens.get(i).getName(), nextStarted());
        }
        grid.getChildAt(9).performClick();
        assertEquals(3, shadowOf(host).getNextStartedActivity().getIntExtra("value", -1));

        view(R.id.home_edit_card_tv).performClick();
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
        EditCardActivity editor = Robolectric.buildActivity(EditCardActivity.class, edit).setup().get();
        RecyclerView rows = editor.findViewById(R.id.edit_card_recycler);
        // Read against the grid order 2, 0, 1, 3, …: hiding the first card and lifting the third
        // above the second gives 1, 0, 3, …, 9.
        rows.getChildAt(0).findViewById(R.id.item_edit_card_show_cb).performClick();
        rows.getChildAt(2).findViewById(R.id.item_edit_card_up_tv).performClick();
        editor.findViewById(R.id.title_right_tv).performClick();
        // Hands the editor's result code and intent back to the host, as the system does when an
        // activity started for a result finishes.
        shadowOf(host).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(Arrays.asList(1, 0, 3, 4, 5, 6, 7, 8, 9),
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData());
    }

    @Test
    public void theWeatherShowsInTheHeaderGoesToTheWatchAndIsKeptForAnHour() throws Exception {
        TestBackend.start();
        // Clearing the app's kept weather makes the header fetch it again.
        AppConfig.getInstance().setNetWeatherBean(null);
        // a pull to refresh on a page shown before records its time, as each return to the app does
        open();
        home.onRefresh();
        controller.destroy();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        link();
        // Polls every 100 ms, at most 100 times (10 s), until the link's sync has moved on to the
        // general data state.
        for (int i = 0; i < 100 && NotifyWriteUtils.getInstance().getDataStatus() != DataType.GENERAL; i++) run(100);
        open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix goes to the location manager, and the geocoder shadow names Beijing for it.
        shadowOf(locationManager).simulateLocation(fix);
        // Each failed check also lets 1 s of the main looper pass, so posted work gets the chance
        // to fill the header.
        TestBackend.waitFor(() -> text(R.id.home_weather_city_temp_tv).length() > 0 || advance());
        assertEquals("Beijing -4~10℃", text(R.id.home_weather_city_temp_tv));
        assertEquals(R.mipmap.icon_weather_scattered_clouds, icon(R.id.home_weather_icon_img));

        // Gives the pending weather push time to reach the watch.
        run(11000);
        WeatherBean kept = SpUtils.getShareData("key_last_weather", WeatherBean.class);
        byte[] sent = SettingIssuedUtils.setWeather(kept.getWeatherBean(), "Beijing");
        // A frame from the app matches when it is one byte longer than the encoded weather and its
        // bytes after the first four equal the weather's bytes after the first three; both tails
        // are sent.length − 3 long.
        Predicate<byte[]> weather = frame -> frame.length == sent.length + 1
                && Arrays.equals(Arrays.copyOfRange(frame, 4, frame.length), Arrays.copyOfRange(sent, 3, sent.length));
        assertTrue(Watch.get().fromApp().stream().anyMatch(weather));

        SpUtils.saveData("key_device_temperature_unit", 1);
        UnitChangeHelper.getInstance().notifyUnitChange();
        run(100);
        // -4 ℃ is 24.8 ℉ and 10 ℃ is 50 ℉, shown as 24~50.
        assertEquals("Beijing 24~50℉", text(R.id.home_weather_city_temp_tv));

        // within the hour the kept weather is shown without asking the server again
        SpUtils.saveData("key_device_temperature_unit", 0);
        // With the server URL moved to localhost port 1 and the header emptied, the next check
        // depends on the kept weather.
        SpUtils.saveData("key_server_url", "http://localhost:1/");
        ((TextView) view(R.id.home_weather_city_temp_tv)).setText("");
        home.getWeatherInfo();
        run(100);
        assertEquals("Beijing -4~10℃", text(R.id.home_weather_city_temp_tv));

        // a closed page's pending push reaches the watch no more
        controller.destroy();
        // Counts the matching frames at closing, then lets 3 s pass; the count must not grow.
        long pushes = Watch.get().fromApp().stream().filter(weather).count();
        run(3000);
        assertEquals(pushes, Watch.get().fromApp().stream().filter(weather).count());
    }

    /** Lets 1 s of the main looper pass; false, so that waitFor goes on. */
    private static boolean advance() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return false;
    }

    @Test
    public void theAssistantButtonShowsWhenTheWatchAndTheServerAllowItAndOpensTheAssistant() throws Exception {
        TestBackend.start();
        link();
        open();
        View button = view(R.id.btn_masgpt);
        // Waits until both the server's answer and the watch let the button show.
        TestBackend.waitFor(() -> button.getVisibility() == View.VISIBLE);
        // The flag is static, so it is set back to true after this check, or later tests would see
        // it off.
        BleDataUtils.supportChatgpt = false;
        host.sendBroadcast(new Intent("com.belrorio.HiwearPlus.home_view_update"));
        run(100);
        assertEquals(View.INVISIBLE, button.getVisibility());
        BleDataUtils.supportChatgpt = true;
        host.sendBroadcast(new Intent("com.belrorio.HiwearPlus.home_view_update"));
        run(100);

        // Without the audio permission the click shows a QMUI dialog and starts nothing.
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        assertEquals(null, nextStarted());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        button.performClick();
        assertEquals(MasGptActivity.class.getName(), nextStarted());
    }
}
