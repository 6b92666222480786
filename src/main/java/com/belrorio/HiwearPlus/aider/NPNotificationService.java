package com.belrorio.HiwearPlus.aider;

import android.app.Notification;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.belrorio.HiwearPlus.ble.MsgPushHelper;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;

import java.util.Arrays;

/**
 * Hears the notifications that the phone's apps post (once the user grants notification access,
 * see PushAiderHelper) and hands those of the apps whose switch is on in the watch's notification
 * settings (BleDataUtils.notifyBean) to MsgPushHelper for the watch.
 */
public class NPNotificationService extends NotificationListenerService {
    private static final int TEL = 0;
    private static final int SMS = 1;
    private static final int OTHER = 22;
    /** The apps' packages, by their number in SettingIssuedUtils.pushMessage; calls, SMS and other apps are told otherwise. */
    private static final String[] PACKAGES = {null, null, "com.tencent.mm", "com.tencent.mobileqq", "com.alibaba.android.rimet",
            "com.sina.weibo", "com.eg.android.AlipayGphone", "com.microsoft.teams", "com.facebook.katana", "com.twitter.android",
            "com.whatsapp", "com.snapchat.android", "com.instagram.android", "com.facebook.orca", "com.linkedin.android",
            "com.skype.raider", "com.kakao.talk", "org.telegram.messenger", "com.vkontakte.android", "com.zing.zalo",
            "com.viber.voip", "jp.naver.line.android", null, "com.microsoft.office.outlook"};

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        int app = appOf(sbn.getPackageName(), notification);
        if (app < 0 || switchOf(BleDataUtils.notifyBean, app) != 1) {
            return;
        }
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return;
        }
        MsgPushHelper.getMsgPushHelper().addMsg(app, title == null ? "" : title.toString(), text == null ? "" : text.toString());
    }

    /** The app's number; -1 for the app's own and for other apps' ongoing notifications (players, downloads). */
    private int appOf(String packageName, Notification notification) {
        if (packageName.equals(getPackageName())) {
            return -1;
        }
        if (Notification.CATEGORY_CALL.equals(notification.category)) {
            return TEL;
        }
        if (packageName.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            return SMS;
        }
        int app = Arrays.asList(PACKAGES).indexOf(packageName);
        if (app >= 0) {
            return app;
        }
        return (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? -1 : OTHER;
    }

    private static int switchOf(NotifyBean n, int app) {
        int[] on = {n.getTelNotify(), n.getSmsNotify(), n.getWechatNotify(), n.getQqNotify(), n.getDingdingNotify(), n.getWeiboNotify(),
                n.getZfbNotify(), n.getTeamsNotify(), n.getFacebookNotify(), n.getTwitterNotify(), n.getWhatsappNotify(),
                n.getSnapchatNotify(), n.getInstagramNotify(), n.getMessengerNotify(), n.getLinkedInNotify(), n.getSkypeNotify(),
                n.getKakaoTalkNotify(), n.getTelegramNotify(), n.getVkNotify(), n.getZaloNotify(), n.getViberNotify(),
                n.getLineNotify(), n.getOtherNotify(), n.getOutlookNotify()};
        return on[app];
    }
}
