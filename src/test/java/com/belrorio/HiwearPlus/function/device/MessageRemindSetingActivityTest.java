/*
 * Checks the message reminder screen under both notification protocols. With the new protocol it
 * shows only the apps the watch offers, and "all" checks every shown app. With the old protocol it
 * shows the cached NotifyBean. In both cases confirming sends the matching frame, stores its hex
 * under "key_notify_remind" and finishes the screen. A confirm with no watch linked must leave no
 * wait dialog showing. confirm taps the title's right text, then runs the loopers half a second
 * for the ack.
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

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageRemindSetingActivityTest {

    private static void confirm(MessageRemindSetingActivity activity) {
        // The title's right text is the screen's confirm control.
        activity.findViewById(R.id.title_right_tv).performClick();
        run(500);
    }

    @Test
    public void theWatchsSwitchesAreShownAllSetsEveryAppAndConfirmWritesAndStoresThem() {
        link();
        MessageRemindSetingActivity activity = Robolectric.buildActivity(MessageRemindSetingActivity.class).setup().get();
        run(500);
        // the watch offers calls, SMS, WeChat, QQ, Facebook, Twitter, WhatsApp, Instagram and other apps, all off
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wechat_remind_set).getVisibility());
        // A row the watch does not offer stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_zalo_remind_set).getVisibility());
        CheckBox wechat = activity.findViewById(R.id.cb_wechat);
        assertFalse(wechat.isChecked());

        // "All" checks only the shown rows, so the hidden one stays unchecked and is stored as 0.
        activity.findViewById(R.id.cb_all).performClick();
        assertTrue(wechat.isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_zalo)).isChecked());
        int mark = mark();
        confirm(activity);
        // The bean is read after confirm, once the ack has updated the cache.
        NotifyBean stored = BleDataUtils.notifyBean;
        assertEquals(1, stored.getWechatNotify());
        assertEquals(0, stored.getZaloNotify());
        // dataOf skips the 8 header bytes of a built frame and sentSince the 9 of a sent one, the
        // extra byte being the checksum, so both give the same data.
        byte[] sent = SettingIssuedUtils.settingNewNotify(stored);
        assertArrayEquals(dataOf(sent), sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_NEW_NOTIFY));
        // What is stored is the hex of the built frame, without its checksum.
        assertEquals(HexUtil.encodeHexStr(sent), SpUtils.getData("key_notify_remind", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfirmWithNoWatchLinkedLeavesNoWaitDialogOpen() {
        // Reconnect is turned off first so the disconnect holds while the screen is open.
        MBleManager.getInstance().setReconnect(false);
        MBleManager.getInstance().disconnect();
        run(500);
        MessageRemindSetingActivity activity = Robolectric.buildActivity(MessageRemindSetingActivity.class).setup().get();
        confirm(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was ever made or the last one was closed.
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void onTheOldProtocolTheStoredSwitchesAreShownAndConfirmWritesThem() {
        link();
        // Selects the old protocol; it is set back to true after confirm so later tests use the
        // new one.
        BleDataUtils.isNewMsgPushSetting = false;
        // A fresh bean with only SMS on must show SMS checked and the rest unchecked.
        BleDataUtils.notifyBean = new NotifyBean();
        BleDataUtils.notifyBean.setSmsNotify(1);
        MessageRemindSetingActivity activity = Robolectric.buildActivity(MessageRemindSetingActivity.class).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_sms)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_wechat)).isChecked());

        activity.findViewById(R.id.cb_wechat).performClick();
        int mark = mark();
        confirm(activity);
        BleDataUtils.isNewMsgPushSetting = true;
        // The expected old-protocol frame is built from the cached bean after confirm, so it
        // includes the WeChat switch turned on by the tap.
        byte[] sent = SettingIssuedUtils.settingNotify(BleDataUtils.notifyBean);
        assertEquals(1, BleDataUtils.notifyBean.getWechatNotify());
        assertArrayEquals(dataOf(sent), sentSince(mark, CommandID.COMMAND_ID_SETTING_ORDER, SettingIssuedUtils.KEY_NOTIFY));
        assertEquals(HexUtil.encodeHexStr(sent), SpUtils.getData("key_notify_remind", ""));
        assertTrue(activity.isFinishing());
    }
}
