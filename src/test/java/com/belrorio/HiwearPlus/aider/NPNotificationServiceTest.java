/*
 * Checks that the notification listener forwards a posted notification to the linked Watch only
 * when that app's switch in BleDataUtils.notifyBean is on. It links, turns on only the switch set
 * by setWechatNotify, and posts one notification from a package with no switch and one from
 * com.tencent.mm. After 500 ms it compares the messages the watch has shown since the start.
 */
package com.belrorio.HiwearPlus.aider;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.link;
import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class NPNotificationServiceTest {

    private static StatusBarNotification posted(String packageName, String title, String text) {
        // Built on the "chat" channel with only a title and text, the two parts that appear in the
        // expected watch line.
        Notification notification = new Notification.Builder(MyApp.getApplication(), "chat").setContentTitle(title).setContentText(text).build();
        // Wrapped as posted by the given package, with id 1, no tag, zero times and the current
        // user.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0);
    }

    @Test
    public void aNotificationOfAnAppWhoseSwitchIsOnReachesTheWatchAndOneWhoseSwitchIsOffDoesNot() {
        link();
        BleDataUtils.notifyBean = new NotifyBean();
        BleDataUtils.notifyBean.setWechatNotify(1);
        // Messages shown before the posts are counted, so that the sublist below holds only the
        // new ones.
        int shown = Watch.get().shownMessages().size();
        NPNotificationService service = Robolectric.setupService(NPNotificationService.class);

        service.onNotificationPosted(posted("com.whatsapp", "Bob", "Lunch?"));
        service.onNotificationPosted(posted("com.tencent.mm", "Alice", "See you at 8"));
        run(500);
        assertEquals(Collections.singletonList("2 Alice: See you at 8"), Watch.get().shownMessages().subList(shown, Watch.get().shownMessages().size()));
    }
}
