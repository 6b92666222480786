/*
 * Drives the firmware update flow from the settings screen through to the watch. It logs in,
 * builds MainActivity, links the watch and waits for the sync to end. It then taps the OTA row
 * and, on the OTA screen, waits for the current and newest versions to show, pushes the update and
 * checks the progress, the result text and the version the watch now holds. A second tap, once the
 * watch reports the new version, must only toast that it is up to date and send no further OTA
 * frame. Every wait polls shared singleton state while LinkedWatch.run pumps the loopers.
 */
package com.belrorio.HiwearPlus.function.device;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.mark;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.sentSince;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.function.home.activity.MainActivity;
import com.belrorio.HiwearPlus.function.home.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class DeviceOtaActivityTest {

    /** Runs the link, the main thread and the network until the condition holds, for up to 20 s. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the system clock, so it bounds real time spent here; the looper time
        // that run advances on each pass is separate from it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before any pumping, so one that already holds returns at
            // once without running the loopers.
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(100);
            Thread.sleep(10);
        }
    }

    /** No sync runs, so the screens take a tap. */
    private static boolean synced() {
        // A status other than GENERAL means a sync is still in flight, and any wait that also
        // needs a tap to be taken must hold off until it ends.
        return NotifyWriteUtils.getInstance().getDataStatus() == DataType.GENERAL;
    }

    private static String text(DeviceOtaActivity screen, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theRowOpensOnceTheWatchsInfoCameAndANewerFirmwareIsPushedOnlyOnce() throws Exception {
        // MainActivity switches the link over for the transfer
        MainActivityTest.logIn();
        // MainActivity is built before the link comes up so that its connect listeners are in
        // place when the watch notifies.
        Robolectric.buildActivity(MainActivity.class).setup();
        LinkedWatch.link();
        // MainActivity alone starts each sync, as in the app
        MBleManager.getInstance().removeConnectStateListener(LinkedWatch.SYNC_START);
        AppConfig.getInstance().setOtaUniqueCode("");
        // opening the settings asks the watch for its OTA info
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        // Gives the screen's opening requests a second of looper time before the sync status is
        // polled.
        run(1000);
        until(DeviceOtaActivityTest::synced);
        settings.findViewById(R.id.fragment_my_ota_rl).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceOtaActivity.class.getName(), started.getComponent().getClassName());

        DeviceOtaActivity screen = Robolectric.buildActivity(DeviceOtaActivity.class, started).setup().get();
        // Both checks are needed: the version text can arrive while a sync is still running, and a
        // tap made then would not be taken.
        until(() -> text(screen, R.id.tv_ota_newest).equals(screen.getString(R.string.ota_newest_version, "1.0.4")) && synced());
        assertEquals(screen.getString(R.string.ota_watch_version, "1.0.3"), text(screen, R.id.tv_ota_version));
        screen.findViewById(R.id.btn_ota_update).performClick();
        until(() -> text(screen, R.id.tv_ota_state).equals(screen.getString(R.string.ota_success)));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pb_ota)).getProgress());
        // Reads the characteristic straight from the watch and decodes it with the default
        // charset; it must now hold the pushed version.
        assertEquals("1.0.4", new String(Watch.get().read(UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB"))));
        until(() -> text(screen, R.id.tv_ota_version).equals(screen.getString(R.string.ota_watch_version, "1.0.4")) && synced());

        // Counts the frames sent so far; sentSince searches only frames after this index, so the
        // update's own frames are ignored.
        int mark = mark();
        screen.findViewById(R.id.btn_ota_update).performClick();
        run(500);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.ota_up_to_date)));
        // No OTA frame with key 0x02 may follow the mark, so the second tap stops at the version
        // check.
        assertNull(sentSince(mark, CommandID.COMMAND_ID_OTA_NEW, (byte) 0x02));
    }
}
