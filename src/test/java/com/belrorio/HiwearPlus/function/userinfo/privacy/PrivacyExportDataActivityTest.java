/*
 * Tests the export screen. The test seeds the profile, device, step, heart-rate and track stores,
 * feeds the watch's feature bytes, and sets BleDataUtils' static show flags so that only heart
 * rate is on. It then confirms the export and waits for the share chooser. The chooser's send
 * intent must carry a zip through the app's file provider, with the dated file name. That file is
 * then opened from the cache directory and its entries are checked.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class PrivacyExportDataActivityTest {

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole entry as
     * one string; an empty entry would make next() throw NoSuchElementException.
     */
    private static String entry(ZipFile zip, String name) throws Exception {
        try (Scanner scanner = new Scanner(zip.getInputStream(zip.getEntry(name)), "UTF-8").useDelimiter("\\A")) {
            return scanner.next();
        }
    }

    @Test
    public void theConfirmedExportSharesAZipOfTheStoredDataAndTheShownKinds() throws Exception {
        UserInfoBean profile = new UserInfoBean();
        profile.setNickname("Alice");
        SpUtils.saveJsonData("key_user_info", profile);
        SharePreferenceDevice.saveShareDevice(MyApp.getApplication(), new DeviceBean("C0:FF:EE:00:00:01", "Watch", true));
        StepServiceImpl.getInstance().saveMinuteData("2026-12-15 08:00", 1234, 800, 50);
        HrServiceImpl.getInstance().save("2026-12-15 08:00:00", 72);
        // The duration 1800 is what the "track" entry is later searched for.
        HealthDbHelper.db().execSQL("INSERT INTO sport_track (date, sport_mode, start_time, duration, distance, calorie, speed) VALUES ('2026-12-15', 1, 1000, 1800, 5.5, 300, 11.0)");
        // the watch's features name sport modes in byte 13 (0xF0, top bit set), then it shows heart rate only
        byte[] features = new byte[14];
        features[0] = (byte) 0xAA;
        features[13] = (byte) 0xF0;
        // The bytes go in through onRead with this characteristic UUID, as if the watch had
        // answered a read, before the screen is built.
        NotifyWriteUtils.getInstance().onRead("00002A28-0000-1000-8000-00805F9B34FB", features);
        BleDataUtils.isShowHeartRate = true;
        // Sleep is switched off here, which is why no "sleep" entry is expected.
        BleDataUtils.isShowBloodPressure = BleDataUtils.isShowSleep = BleDataUtils.isShowTemperature = BleDataUtils.isSupportBloodOxygen = false;

        PrivacyExportDataActivity activity = Robolectric.buildActivity(PrivacyExportDataActivity.class).setup().get();
        activity.findViewById(R.id.btn_import).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_dialog_confirm).performClick();
        // the export runs off the main thread, which the click gives back before the share sheet
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // waitFor drains the main looper and polls until the export thread has started the
        // chooser, and fails after 5 s.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belrorio.HiwearPlus.fileprovider", uri.getAuthority());
        // The name is rebuilt from today's date with the yyyyMMdd pattern in the default locale,
        // which gives eight digits between the prefix and ".zip".
        String name = "HiwearPlus_HealthExport_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".zip";
        assertTrue(uri.getPath().endsWith(name));

        try (ZipFile zip = new ZipFile(new File(activity.getCacheDir(), name))) {
            // The 6 entries are sport_mode, personal_info, device, step, heart_rate and track.
            assertEquals(6, zip.size());
            assertNotNull(zip.getEntry("sport_mode"));
            // The quotes check that the nickname appears as a JSON string value.
            assertTrue(entry(zip, "personal_info").contains("\"Alice\""));
            assertTrue(entry(zip, "device").contains("C0:FF:EE:00:00:01"));
            assertTrue(entry(zip, "step").contains("1234"));
            assertTrue(entry(zip, "heart_rate").contains("72"));
            assertTrue(entry(zip, "track").contains("1800"));
            assertNull(zip.getEntry("sleep"));
        }
    }
}
