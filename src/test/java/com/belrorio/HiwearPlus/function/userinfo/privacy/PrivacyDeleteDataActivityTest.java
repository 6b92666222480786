/*
 * Tests the delete-data screen end to end. confirmDelete fills the profile, avatar path, bound
 * device, step, heart-rate and sport-track stores, then opens the screen and confirms its dialog.
 * One test runs against TestBackend with the watch connected and expects the watch unbound, the
 * profile reset locally and on the server, and every store emptied. The other has no watch link
 * and a server URL that cannot be reached. It expects the unbind broadcast, the local wipe, and
 * the screen falling back to its delete view with a network-error toast.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Map;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDeleteDataActivityTest {

    /**
     * Every store is filled before the screen is built, so each later empty or reset assertion
     * shows a deletion rather than a store that was empty from the start.
     */
    private static PrivacyDeleteDataActivity confirmDelete() {
        UserInfoBean profile = new UserInfoBean();
        profile.setNickname("Alice");
        profile.setInstitution(1);
        // A stature of 182 differs from the 170 the tests later expect, so the reset can be seen.
        profile.setStature(182);
        SpUtils.saveJsonData("key_user_info", profile);
        SpUtils.saveData("key_user_head_path", "/head.png");
        // The device is saved under the test watch's own address, so the unbind shows up later as
        // readShareDevice returning null.
        SharePreferenceDevice.saveShareDevice(MyApp.getApplication(), new DeviceBean(Watch.get().getAddress(), "Watch", true));
        StepServiceImpl.getInstance().saveMinuteData("2026-12-15 08:00", 1234, 800, 50);
        HrServiceImpl.getInstance().save("2026-12-15 08:00:00", 72);
        // The track row goes in by raw SQL and is read back later through
        // SportDataManagerFactory's queryAll.
        HealthDbHelper.db().execSQL("INSERT INTO sport_track (date, sport_mode, start_time, duration) VALUES ('2026-12-15', 1, 1000, 1800)");

        PrivacyDeleteDataActivity activity = Robolectric.buildActivity(PrivacyDeleteDataActivity.class).setup().get();
        activity.findViewById(R.id.btn_import).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_dialog_confirm).performClick();
        // The finish layout must be visible right after the dialog click, before any later looper
        // or network work has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_finish).getVisibility());
        return activity;
    }

    @Test
    public void theConfirmedDeleteUnbindsTheWatchResetsTheProfileAndEmptiesTheStores() throws Exception {
        TestBackend.start();
        // A freshly registered account leaves a login in SpUtils, so the later signed profile
        // query reaches an account on the server.
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        // The shadow adapter is switched on first so the connect call below can go ahead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MBleManager.getInstance().connect(Watch.get().getAddress());
        run(3000);
        assertTrue(MBleManager.getInstance().isConnect());

        PrivacyDeleteDataActivity activity = confirmDelete();
        run(500);
        // waitFor keeps draining the main looper until the screen is finishing, and fails after 5
        // s.
        TestBackend.waitFor(activity::isFinishing);

        assertFalse(MBleManager.getInstance().isConnect());
        assertNull(SharePreferenceDevice.readShareDevice(activity));
        assertEquals("", SpUtils.getData("key_user_head_path", ""));
        UserInfoBean local = SpUtils.getShareData("key_user_info", UserInfoBean.class);
        // "nickName" and 170 are the reset values expected in place of the seeded profile.
        assertEquals("nickName", local.getNickname());
        assertEquals(170, local.getStature());
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("sign", SignUtils.getSign(map, true));
        // The server's copy of the profile is fetched with a signed public query map, which shows
        // the reset was uploaded and not only saved locally.
        UserInfoBean remote = NetWorkManager.getRequest().getUserInfo(map).blockingFirst().getData().getDecodeInfo();
        assertEquals("nickName", remote.getNickname());
        assertEquals(170, remote.getStature());
        assertTrue(StepServiceImpl.getInstance().listAllData().isEmpty());
        assertTrue(HrServiceImpl.getInstance().listAllData().isEmpty());
        assertTrue(SportDataManagerFactory.getInstance().getSportDataManager().queryAll().isEmpty());
    }

    @Test
    public void withoutALinkTheUnbindIsBroadcastAndAFailedUploadBringsBackTheDeleteViewWithTheError() throws Exception {
        // Reconnecting is turned off before disconnecting, so the link stays down for the whole
        // test.
        MBleManager.getInstance().setReconnect(false);
        MBleManager.getInstance().disconnect();
        // The socket takes a free port and the try block closes it again, so the saved server URL
        // points at a port that nothing in the test listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, "http://localhost:" + closed.getLocalPort() + "/");
        }
        PrivacyDeleteDataActivity activity = confirmDelete();
        run(1000);

        // With no link, unbinding is announced through this broadcast action.
        assertTrue(shadowOf(MyApp.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.belrorio.HiwearPlus.unbandle_device".equals(i.getAction())));
        // The local reset and the store wipe still happen even though the upload fails.
        assertEquals("nickName", SpUtils.getShareData("key_user_info", UserInfoBean.class).getNickname());
        assertTrue(StepServiceImpl.getInstance().listAllData().isEmpty());
        assertFalse(activity.isFinishing());
        // After the failed upload the content layout is shown again and the finish layout is
        // hidden, with the net_error toast as the latest toast.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_finish).getVisibility());
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
