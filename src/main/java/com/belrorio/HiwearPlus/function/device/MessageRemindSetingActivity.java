/*
 * Lets the user choose which calls and phone apps the watch should alert for, with one checkbox
 * per app, and sends those choices to the device over BLE. BleDataUtils.isNewMsgPushSetting picks
 * one of two modes. In the newer mode the screen shows a loading view, writes a settings request,
 * and fills in checkboxes and row visibility once a NotifyBean arrives through EventBus. In the
 * older mode it fills from a copy of the cached BleDataUtils.notifyBean and hides a fixed set of
 * rows. The field bean is shared by all methods: confirm copies the checkboxes into it and writes
 * the command, and callSettingSuccess stores the result and closes the screen once the device
 * replies.
 */
package com.belrorio.HiwearPlus.function.device;

import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceNotify;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.ys.module.toast.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Of the callback methods, only callUserUpdate, callSettingSuccess and onDisConnected do any work;
 * the others are empty bodies.
 */
public class MessageRemindSetingActivity extends BaseActivity implements BleInfoCallback, BleStateListener  {
    private TitleBar tb_title;
    private CheckBox cb_call;
    private CheckBox cb_sms;
    private CheckBox cb_wechat;
    private CheckBox cb_qq;
    private CheckBox cb_facebook;
    private CheckBox cb_twitter;
    private CheckBox cb_skype;
    private CheckBox cb_whatsapp;
    private CheckBox cb_viber;
    private CheckBox cb_line;
    private CheckBox cb_kakao_talk;
    private CheckBox cb_instagram;
    private CheckBox zaloCb;
    private CheckBox dingdingCb,weiboCb,zfbCb,teamsCb,snapchatCb,messengerCb,
            linkedinCb,telegramCb,vkCb,otherCb,outlookCb;
    private CheckBox allCb;
    /**
     * The settings being edited. It is null until initShow, initShowNew or receiveNotify sets it,
     * and confirm and setAllCb do nothing while it is null. Its show flags decide which rows are
     * visible and which checkboxes the select-all box controls.
     */
    private NotifyBean bean;

    /**
     * Covers the list while the newer mode waits for the device's reply; receiveNotify and
     * onDisConnected hide it.
     */
    private QMUIEmptyView emptyView;

    /**
     * Row containers that wrap each checkbox; setting one to GONE hides the app from the user
     * without changing its checkbox state.
     */
    private RelativeLayout callRl, smsRl ,wechatRl,qqRl,lineRl,
            kakaoRl, viberRl,zaloRl, facebookRl,twitterRl, skypeRl,whatsappRl,instagramRl,
            dingdingRl,weiboRl,zfbRl,teamsRl,snapchatRl,
            messengerRl,linkedinRl,telegramRl,vkRl,otherRl,outlookRl,allRl;

    @Override
    protected void beforeContent() {
        super.beforeContent();
        // The theme is chosen here because setTheme only affects views inflated after it is
        // called, so it has to run before the layout is set.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_message_remind_seting;
    }

    @Override
    protected void init() {
        // In the light skin, on API 23 and later, content is laid out under the status bar and the
        // bar is asked for dark icons so they stay readable on a light background. Older versions
        // and the dark skin keep the default bar.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Views are looked up first because every later step, including the callbacks registered
        // below, touches the checkboxes and rows.
        initViewIds();
        // Registration comes before the request write further down, so receiveNotify is already
        // subscribed for anything posted after the request goes out.
        EventBus.getDefault().register(this);
        MBleManager.getInstance().addConnectStateListener(this);

        tb_title.setTitle(R.string.tv_message_remind, ContextCompat.getColor(this, R.color.color_title_text));
        tb_title.setLeftImage(R.mipmap.icon_back);
        tb_title.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        tb_title.setRightBtnText(R.string.text_confirm,ContextCompat.getColor(this, R.color.color_title_text));
        // confirm shows the progress dialog when it sends, and callSettingSuccess dismisses it on
        // the reply.
        tb_title.setRightCallback(view -> {
            confirm();
        });

        // From here the activity receives callUserUpdate and callSettingSuccess. onDestroy removes
        // it again.
        BleDataUtils.addCallBack(this);
        // In the newer mode the checkboxes keep their layout defaults and bean stays null until
        // receiveNotify runs, so pressing confirm during the wait does nothing. In the older mode
        // the screen is filled at once from the cache.
        if (BleDataUtils.isNewMsgPushSetting){
            emptyView.show(true);
            NotifyWriteUtils.getInstance().write(GeneralUtils.requestNewMessageRemindSetting());
        }else {
            emptyView.hide();
            initShow();
        }
    }


    /**
     * Runs on the main thread for any NotifyBean posted on the default EventBus. The posted object
     * becomes bean as it is, and initShowNew then sets every checkbox and row from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNotify(NotifyBean bean){
        emptyView.hide();
        this.bean = bean;
        initShowNew();

    }

    @Override
    protected void onDestroy() {
        // Both listener removals stop BleDataUtils and MBleManager from calling back into this
        // activity after it has been destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        BleDataUtils.removeCallBack(this);
        MBleManager.getInstance().removeConnectStateListener(this);
    }

    /**
     * Copies every app checkbox into the bean as 1 or 0. This includes apps whose rows are hidden,
     * and those checkboxes keep the state they were last given. Nothing happens until a bean
     * exists, which on the new protocol means the device has replied. The command is written, with
     * the progress dialog shown, and the preferences saved only while connected.
     */
    private void confirm(){
        // The new bean is not built from scratch, so any field the checkboxes do not cover keeps
        // the value it held in bean.
        if(bean == null){
            return;
        }
        bean.setTelNotify(cb_call.isChecked()?1:0);
        bean.setSmsNotify(cb_sms.isChecked()?1:0);
        bean.setWechatNotify(cb_wechat.isChecked()?1:0);
        bean.setQqNotify(cb_qq.isChecked()?1:0);
        bean.setFacebookNotify(cb_facebook.isChecked()?1:0);
        bean.setTwitterNotify(cb_twitter.isChecked()?1:0);
        bean.setWhatsappNotify(cb_whatsapp.isChecked()?1:0);
        bean.setViberNotify(cb_viber.isChecked()?1:0);
        bean.setSkypeNotify(cb_skype.isChecked()?1:0);
        bean.setLineNotify(cb_line.isChecked()?1:0);
        bean.setKakaoTalkNotify(cb_kakao_talk.isChecked()?1:0);
        bean.setInstagramNotify(cb_instagram.isChecked()?1:0);
        bean.setZaloNotify(zaloCb.isChecked()?1:0);
        bean.setDingdingNotify(dingdingCb.isChecked()?1:0);
        bean.setWeiboNotify(weiboCb.isChecked()?1:0);
        bean.setZfbNotify(zfbCb.isChecked()?1:0);
        bean.setTeamsNotify(teamsCb.isChecked()?1:0);
        bean.setSnapchatNotify(snapchatCb.isChecked()?1:0);
        bean.setMessengerNotify(messengerCb.isChecked()?1:0);
        bean.setLinkedInNotify(linkedinCb.isChecked()?1:0);
        bean.setTelegramNotify(telegramCb.isChecked()?1:0);
        bean.setVkNotify(vkCb.isChecked()?1:0);
        bean.setOtherNotify(otherCb.isChecked()?1:0);
        bean.setOutlookNotify(outlookCb.isChecked()?1:0);
        if (isConnect()){
            dialog.show("");
            if (BleDataUtils.isNewMsgPushSetting){
                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingNewNotify(bean));
            }else {
                NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingNotify(bean));
            }
            SharePreferenceNotify.saveShareNotify(this,bean);
        }
    }

    /**
     * Older-mode renderer. It only sets the thirteen original checkboxes, and it only ever hides
     * rows, never shows them. Viber and Zalo depend on support flags, while the eleven later apps
     * are always hidden on this path.
     */
    private void initShow() {

        //设置控制显示
        if (!BleDataUtils.isSupportViber) {
            viberRl.setVisibility(View.GONE);
        }
        if (!BleDataUtils.isSupportZalo) {
            zaloRl.setVisibility(View.GONE);
        }
        dingdingRl.setVisibility(View.GONE);
        weiboRl.setVisibility(View.GONE);
        zfbRl.setVisibility(View.GONE);
        teamsRl.setVisibility(View.GONE);
        snapchatRl.setVisibility(View.GONE);
        messengerRl.setVisibility(View.GONE);
        linkedinRl.setVisibility(View.GONE);
        telegramRl.setVisibility(View.GONE);
        vkRl.setVisibility(View.GONE);
        otherRl.setVisibility(View.GONE);
        outlookRl.setVisibility(View.GONE);

        // bean is a copy of BleDataUtils.notifyBean, so edits made in confirm reach the cache only
        // once the device accepts them.
        bean = new Gson().fromJson(new Gson().toJson(BleDataUtils.notifyBean), NotifyBean.class);
        // A flag counts as on only when it equals 1. Any other value, for example 2, leaves the
        // box unchecked.
        cb_call.setChecked(bean.getTelNotify() == 1);
        cb_sms.setChecked(bean.getSmsNotify() == 1);
        cb_wechat.setChecked(bean.getWechatNotify() == 1);
        cb_qq.setChecked(bean.getQqNotify() == 1);
        cb_facebook.setChecked(bean.getFacebookNotify() == 1);
        cb_twitter.setChecked(bean.getTwitterNotify() == 1);
        cb_whatsapp.setChecked(bean.getWhatsappNotify() == 1);
        cb_viber.setChecked(bean.getViberNotify() == 1);
        cb_skype.setChecked(bean.getSkypeNotify() == 1);
        cb_line.setChecked(bean.getLineNotify() == 1);
        cb_kakao_talk.setChecked(bean.getKakaoTalkNotify() == 1);
        cb_instagram.setChecked(bean.getInstagramNotify() == 1);
        zaloCb.setChecked(bean.getZaloNotify() == 1);
    }
    /**
     * Newer-mode renderer. When bean is still null it falls back to BleDataUtils.notifyBean itself
     * rather than a copy. In that case the changes confirm makes to bean are made on the cached
     * object directly.
     */
    private void initShowNew() {

        if(bean == null){
            bean = BleDataUtils.notifyBean;
        }
        // Every checkbox is reset from bean, so toggles the user has not confirmed are lost each
        // time this runs, for example from callUserUpdate.
        cb_call.setChecked(bean.getTelNotify() == 1);
        cb_sms.setChecked(bean.getSmsNotify() == 1);
        cb_wechat.setChecked(bean.getWechatNotify() == 1);
        cb_qq.setChecked(bean.getQqNotify() == 1);
        cb_facebook.setChecked(bean.getFacebookNotify() == 1);
        cb_twitter.setChecked(bean.getTwitterNotify() == 1);
        cb_whatsapp.setChecked(bean.getWhatsappNotify() == 1);
        cb_viber.setChecked(bean.getViberNotify() == 1);
        cb_skype.setChecked(bean.getSkypeNotify() == 1);
        cb_line.setChecked(bean.getLineNotify() == 1);
        cb_kakao_talk.setChecked(bean.getKakaoTalkNotify() == 1);
        cb_instagram.setChecked(bean.getInstagramNotify() == 1);
        zaloCb.setChecked(bean.getZaloNotify() == 1);
        dingdingCb.setChecked(bean.getDingdingNotify() == 1);
        weiboCb.setChecked(bean.getWeiboNotify() == 1);
        zfbCb.setChecked(bean.getZfbNotify() == 1);
        teamsCb.setChecked(bean.getTeamsNotify() == 1);
        snapchatCb.setChecked(bean.getSnapchatNotify() == 1);
        messengerCb.setChecked(bean.getMessengerNotify() == 1);
        linkedinCb.setChecked(bean.getLinkedInNotify() == 1);
        telegramCb.setChecked(bean.getTelegramNotify() == 1);
        vkCb.setChecked(bean.getVkNotify() == 1);
        otherCb.setChecked(bean.getOtherNotify() == 1);
        outlookCb.setChecked(bean.getOutlookNotify() == 1);

        // Each row is shown only when its show flag is exactly 1 and is hidden for any other
        // value. Unlike initShow, this can bring back rows hidden earlier.
        callRl.setVisibility(bean.getShowTelNotify() == 1?View.VISIBLE:View.GONE);
        smsRl.setVisibility(bean.getShowSmsNotify() == 1?View.VISIBLE:View.GONE);
        wechatRl.setVisibility(bean.getShowWechatNotify() == 1?View.VISIBLE:View.GONE);
        qqRl.setVisibility(bean.getShowQqNotify() == 1?View.VISIBLE:View.GONE);
        facebookRl.setVisibility(bean.getShowFacebookNotify() == 1?View.VISIBLE:View.GONE);
        twitterRl.setVisibility(bean.getShowTwitterNotify() == 1?View.VISIBLE:View.GONE);
        skypeRl.setVisibility(bean.getShowSkypeNotify() == 1?View.VISIBLE:View.GONE);
        lineRl.setVisibility(bean.getShowLineNotify() == 1?View.VISIBLE:View.GONE);
        whatsappRl.setVisibility(bean.getShowWhatsappNotify() == 1?View.VISIBLE:View.GONE);
        kakaoRl.setVisibility(bean.getShowKakaoTalkNotify() == 1?View.VISIBLE:View.GONE);
        instagramRl.setVisibility(bean.getShowInstagramNotify() == 1?View.VISIBLE:View.GONE);
        viberRl.setVisibility(bean.getShowViberNotify() == 1?View.VISIBLE:View.GONE);
        zaloRl.setVisibility(bean.getShowZaloNotify() == 1?View.VISIBLE:View.GONE);
        dingdingRl.setVisibility(bean.getShowDingdingNotify() == 1?View.VISIBLE:View.GONE);
        weiboRl.setVisibility(bean.getShowWeiboNotify() == 1?View.VISIBLE:View.GONE);
        zfbRl.setVisibility(bean.getShowZfbNotify() == 1?View.VISIBLE:View.GONE);
        teamsRl.setVisibility(bean.getShowTeamsNotify() == 1?View.VISIBLE:View.GONE);
        snapchatRl.setVisibility(bean.getShowSnapchatNotify() == 1?View.VISIBLE:View.GONE);
        messengerRl.setVisibility(bean.getShowMessengerNotify() == 1?View.VISIBLE:View.GONE);
        linkedinRl.setVisibility(bean.getShowLinkedInNotify() == 1?View.VISIBLE:View.GONE);
        telegramRl.setVisibility(bean.getShowTelegramNotify() == 1?View.VISIBLE:View.GONE);
        vkRl.setVisibility(bean.getShowVkNotify() == 1?View.VISIBLE:View.GONE);
        otherRl.setVisibility(bean.getShowOtherNotify() == 1?View.VISIBLE:View.GONE);
        outlookRl.setVisibility(bean.getShowOutlookNotify() == 1?View.VISIBLE:View.GONE);

        // Runs after visibility is set, because setAllCb only counts the rows whose show flag is
        // 1.
        setAllCb();
    }


    /**
     * Called off the main thread by the BLE layer, so the redraw is posted to the UI thread. It
     * re-renders with the same mode check init uses, which throws away unconfirmed toggles. In the
     * older mode it also replaces bean with a fresh copy of the cache.
     */
    @Override
    public void callUserUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BleDataUtils.isNewMsgPushSetting){
                    initShowNew();
                }else {
                    initShow();
                }


            }
        });
    }

    @Override
    public void callSettingUpdate() {

    }

    @Override
    public void callDeviceContro(DeviceContro contro) {

    }

    /**
     * Only the two notify-remind result keys are handled. Results for other settings are ignored,
     * so the progress dialog is left alone for those.
     */
    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(success == SettingSuccess.SUCCESS_KEY_SETTING_NOTIFY_REMIND||
                        success == SettingSuccess.SUCCESS_KEY_SETTING_NEW_NOTIFY_REMIND
                ){
                    // On success the dialog is closed before anything else, so it is not left
                    // showing once the screen finishes.
                    if(isSuccess){
                        dialog.cancel();
                        if (BleDataUtils.isNewMsgPushSetting){
                            // The saved hex comes from rebuilding the command from bean with the
                            // same builder confirm used for the current mode, stored under
                            // key_notify_remind.
                            SpUtils.saveData("key_notify_remind", HexUtil.encodeHexStr(SettingIssuedUtils.settingNewNotify(bean)));
                        }else {
                            SpUtils.saveData("key_notify_remind", HexUtil.encodeHexStr(SettingIssuedUtils.settingNotify(bean)));
                        }

                        // The cache is replaced only after the device accepts. In the older mode
                        // this is where the copied bean becomes the shared value.
                        BleDataUtils.notifyBean = bean;
                        ToastTool.showNormalShort(MessageRemindSetingActivity.this,R.string.setting_success_text);
                        finish();
                    }else {
                        // On failure the screen stays open with the user's choices still in the
                        // checkboxes and in bean, so confirm can be pressed again. The cache is
                        // not updated.
                        dialog.cancel();
                        ToastTool.showNormalShort(MessageRemindSetingActivity.this,R.string.setting_fail_text);
                    }
                }
            }
        });
    }

    /**
     * The same views as the typed checkboxes, looked up again by the same ids as plain Views. They
     * are used only to attach click listeners.
     */
    private View mCbCall, mCbSms, mCbWechat, mCbQq, mCbFacebook, mCbTwitter, mCbSkype, mCbWhatspp, mCbViber, mCbLine, mCbKakaoTalk, mCbInstagram, mCbZalo
    ,mCbDingding,mCbWeibo,mCbZfb,mCbTeams,mCbSnapchat,mCbMessenger,mCbLinkedin,mCbTelegram,mCbVk,mCbOther,mCbOutlook,mCbAll;


    /**
     * Runs after the CheckBox has already toggled itself, so isChecked gives the new state. The
     * select-all box pushes its state to the rows, and any other box re-derives the select-all
     * state.
     */
    private void onClick(View v) {
        if (v.getId() == R.id.cb_all) {
            setCb();
        } else {
            setAllCb();
        }
    }

    /**
     * Copies the select-all state into each checkbox whose show flag is 1. Checkboxes on hidden
     * rows keep their state, and confirm still sends those. Example: with only call and SMS shown,
     * unchecking the select-all box clears those two and leaves the rest alone. It reads bean
     * without a null check, so it relies on bean having been set before the select-all box is
     * clicked.
     */
    private void setCb() {
        if (bean.getShowTelNotify() == 1) {
            cb_call.setChecked(allCb.isChecked());
        }
        if (bean.getShowSmsNotify() == 1) {
            cb_sms.setChecked(allCb.isChecked());
        }
        if (bean.getShowWechatNotify() == 1) {
            cb_wechat.setChecked(allCb.isChecked());
        }
        if (bean.getShowQqNotify() == 1) {
            cb_qq.setChecked(allCb.isChecked());
        }
        if (bean.getShowDingdingNotify() == 1) {
            dingdingCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowWeiboNotify() == 1) {
            weiboCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowZfbNotify() == 1) {
            zfbCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowTeamsNotify() == 1) {
            teamsCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowFacebookNotify() == 1) {
            cb_facebook.setChecked(allCb.isChecked());
        }
        if (bean.getShowTwitterNotify() == 1) {
            cb_twitter.setChecked(allCb.isChecked());
        }
        if (bean.getShowWhatsappNotify() == 1) {
            cb_whatsapp.setChecked(allCb.isChecked());
        }
        if (bean.getShowSnapchatNotify() == 1) {
            snapchatCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowInstagramNotify() == 1) {
            cb_instagram.setChecked(allCb.isChecked());
        }
        if (bean.getShowMessengerNotify() == 1) {
            messengerCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowLinkedInNotify() == 1) {
            linkedinCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowSkypeNotify() == 1) {
            cb_skype.setChecked(allCb.isChecked());
        }
        if (bean.getShowKakaoTalkNotify() == 1) {
            cb_kakao_talk.setChecked(allCb.isChecked());
        }
        if (bean.getShowTelegramNotify() == 1) {
            telegramCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowVkNotify() == 1) {
            vkCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowZaloNotify() == 1) {
            zaloCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowViberNotify() == 1) {
            cb_viber.setChecked(allCb.isChecked());
        }
        if (bean.getShowLineNotify() == 1) {
            cb_line.setChecked(allCb.isChecked());
        }
        if (bean.getShowOtherNotify() == 1) {
            otherCb.setChecked(allCb.isChecked());
        }
        if (bean.getShowOutlookNotify() == 1) {
            outlookCb.setChecked(allCb.isChecked());
        }

    }

    /**
     * Ticks the select-all box only when every row whose show flag is 1 is checked. Hidden rows
     * never count against it. Example: call shown and checked, SMS shown and unchecked, gives
     * false. If no row has its show flag set, check stays true and the box ends up ticked.
     */
    private void setAllCb() {
        if(bean == null){
            return;
        }
        boolean check = true; // 判断是否全都是checked
        if (bean.getShowTelNotify() == 1 && !cb_call.isChecked()) {
            check = false;
        }
        if (bean.getShowSmsNotify() == 1 && !cb_sms.isChecked()) {
            check = false;
        }
        if (bean.getShowWechatNotify() == 1 && !cb_wechat.isChecked()) {
            check = false;
        }
        if (bean.getShowQqNotify() == 1 && !cb_qq.isChecked()) {
            check = false;
        }
        if (bean.getShowDingdingNotify() == 1 && !dingdingCb.isChecked()) {
            check = false;
        }
        if (bean.getShowWeiboNotify() == 1 && !weiboCb.isChecked()) {
            check = false;
        }
        if (bean.getShowZfbNotify() == 1 && !zfbCb.isChecked()) {
            check = false;
        }
        if (bean.getShowTeamsNotify() == 1 && !teamsCb.isChecked()) {
            check = false;
        }
        if (bean.getShowFacebookNotify() == 1 && !cb_facebook.isChecked()) {
            check = false;
        }
        if (bean.getShowTwitterNotify() == 1 && !cb_twitter.isChecked()) {
            check = false;
        }
        if (bean.getShowWhatsappNotify() == 1 && !cb_whatsapp.isChecked()) {
            check = false;
        }
        if (bean.getShowSnapchatNotify() == 1 && !snapchatCb.isChecked()) {
            check = false;
        }
        if (bean.getShowInstagramNotify() == 1 && !cb_instagram.isChecked()) {
            check = false;
        }
        if (bean.getShowMessengerNotify() == 1 && !messengerCb.isChecked()) {
            check = false;
        }
        if (bean.getShowLinkedInNotify() == 1 && !linkedinCb.isChecked()) {
            check = false;
        }
        if (bean.getShowSkypeNotify() == 1 && !cb_skype.isChecked()) {
            check = false;
        }
        if (bean.getShowKakaoTalkNotify() == 1 && !cb_kakao_talk.isChecked()) {
            check = false;
        }
        if (bean.getShowTelegramNotify() == 1 && !telegramCb.isChecked()) {
            check = false;
        }
        if (bean.getShowVkNotify() == 1 && !vkCb.isChecked()) {
            check = false;
        }
        if (bean.getShowZaloNotify() == 1 && !zaloCb.isChecked()) {
            check = false;
        }
        if (bean.getShowViberNotify() == 1 && !cb_viber.isChecked()) {
            check = false;
        }
        if (bean.getShowLineNotify() == 1 && !cb_line.isChecked()) {
            check = false;
        }
        if (bean.getShowOtherNotify() == 1 && !otherCb.isChecked()) {
            check = false;
        }
        if (bean.getShowOutlookNotify() == 1 && !outlookCb.isChecked()) {
            check = false;
        }

        allCb.setChecked(check);
    }

    @Override
    public void callAlarmclock(List<AlarmClockBean> list) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnectFail(String bleAddress) {

    }

    @Override
    public void onConnectSuccess() {

    }

    /**
     * Any disconnect closes the screen, so edits not yet sent are dropped. The loading view is
     * hidden first, in case the device went away while its reply was still awaited.
     */
    @Override
    public void onDisConnected(String bleAddress) {
        if (emptyView.isShowing()){
            emptyView.hide();
        }
        ToastTool.showNormalShort(this,getString(R.string.device_disconnect_text));
        finish();
    }

    @Override
    public void onNotifySuccess(String macAddress) {

    }

    @Override
    public void onNotifyFail(String bleAddress) {

    }

    @Override
    public int initColor() {
        return R.color.white;
    }



    /**
     * Some ids differ from the field names, for example cb_call is found by cb_contact and
     * cb_whatsapp by cb_whatspp. Renaming a layout id means changing both lookups here.
     */
    private void initViewIds() {
        tb_title = findViewById(R.id.tb_title);
        cb_call = findViewById(R.id.cb_contact);
        cb_sms = findViewById(R.id.cb_sms);
        cb_wechat = findViewById(R.id.cb_wechat);
        cb_qq = findViewById(R.id.cb_qq);
        cb_facebook = findViewById(R.id.cb_facebook);
        cb_twitter = findViewById(R.id.cb_twitter);
        cb_skype = findViewById(R.id.cb_skype);
        cb_whatsapp = findViewById(R.id.cb_whatspp);
        cb_viber = findViewById(R.id.cb_viber);
        cb_line = findViewById(R.id.cb_line);
        cb_kakao_talk = findViewById(R.id.cb_kakao_talk);
        cb_instagram = findViewById(R.id.cb_instagram);
        zaloCb = findViewById(R.id.cb_zalo);

        dingdingCb = findViewById(R.id.cb_dingding);
        weiboCb = findViewById(R.id.cb_weibo);
        zfbCb = findViewById(R.id.cb_zfb);
        teamsCb = findViewById(R.id.cb_teams);
        snapchatCb = findViewById(R.id.cb_snapchat);
        messengerCb = findViewById(R.id.cb_messenger);
        linkedinCb = findViewById(R.id.cb_linkedin);
        telegramCb = findViewById(R.id.cb_telegram);
        vkCb = findViewById(R.id.cb_vk);
        otherCb = findViewById(R.id.cb_other);
        outlookCb = findViewById(R.id.cb_outlook);

        allCb = findViewById(R.id.cb_all);
        emptyView = findViewById(R.id.message_remind_empty_view);

        callRl = findViewById(R.id.rl_contact_remind);
        smsRl = findViewById(R.id.rl_sms_remind);
        wechatRl = findViewById(R.id.rl_wechat_remind_set);
        qqRl = findViewById(R.id.rl_qq_remind_set);
        lineRl = findViewById(R.id.rl_line_remind_set);
        kakaoRl = findViewById(R.id.rl_kakaotalk_remind_set);
        viberRl = findViewById(R.id.rl_viber_remind_set);
        zaloRl = findViewById(R.id.rl_zalo_remind_set);
        facebookRl = findViewById(R.id.rl_facebook_remind_set);
        twitterRl = findViewById(R.id.rl_twitter_remind_set);
        skypeRl = findViewById(R.id.rl_skype_remind_set);
        whatsappRl = findViewById(R.id.rl_whatsapp_remind_set);
        instagramRl = findViewById(R.id.rl_instagram_remind_set);

        dingdingRl = findViewById(R.id.rl_dingding_remind_set);
        weiboRl = findViewById(R.id.rl_weibo_remind_set);
        zfbRl = findViewById(R.id.rl_zfb_remind_set);
        teamsRl = findViewById(R.id.rl_teams_remind_set);
        snapchatRl = findViewById(R.id.rl_snapchat_remind_set);
        messengerRl = findViewById(R.id.rl_messenger_remind_set);
        linkedinRl = findViewById(R.id.rl_linkedin_remind_set);
        telegramRl = findViewById(R.id.rl_telegram_remind_set);
        vkRl = findViewById(R.id.rl_vk_remind_set);
        otherRl = findViewById(R.id.rl_other_remind_set);
        outlookRl = findViewById(R.id.rl_outlook_remind_set);
        allRl = findViewById(R.id.rl_all_remind);


        // These lookups return the same view objects as the typed fields above, because they use
        // the same ids. A listener set on mCbAll therefore fires when allCb is clicked.
        mCbCall = findViewById(R.id.cb_contact);
        mCbSms = findViewById(R.id.cb_sms);
        mCbWechat = findViewById(R.id.cb_wechat);
        mCbQq = findViewById(R.id.cb_qq);
        mCbFacebook = findViewById(R.id.cb_facebook);
        mCbTwitter = findViewById(R.id.cb_twitter);
        mCbSkype = findViewById(R.id.cb_skype);
        mCbWhatspp = findViewById(R.id.cb_whatspp);
        mCbViber = findViewById(R.id.cb_viber);
        mCbLine = findViewById(R.id.cb_line);
        mCbKakaoTalk = findViewById(R.id.cb_kakao_talk);
        mCbInstagram = findViewById(R.id.cb_instagram);
        mCbZalo = findViewById(R.id.cb_zalo);

        mCbDingding = findViewById(R.id.cb_dingding);
        mCbWeibo = findViewById(R.id.cb_weibo);
        mCbZfb = findViewById(R.id.cb_zfb);
        mCbTeams = findViewById(R.id.cb_teams);
        mCbSnapchat = findViewById(R.id.cb_snapchat);
        mCbMessenger = findViewById(R.id.cb_messenger);
        mCbLinkedin = findViewById(R.id.cb_linkedin);
        mCbTelegram = findViewById(R.id.cb_telegram);
        mCbVk = findViewById(R.id.cb_vk);
        mCbOther = findViewById(R.id.cb_other);
        mCbOutlook = findViewById(R.id.cb_outlook);
        mCbAll = findViewById(R.id.cb_all);


        // Every checkbox, including the select-all one, goes through onClick, which is how the
        // select-all state and the rows stay in step. setChecked calls made in code do not trigger
        // these click listeners.
        mCbCall.setOnClickListener(v -> onClick(v));
        mCbSms.setOnClickListener(v -> onClick(v));
        mCbWechat.setOnClickListener(v -> onClick(v));
        mCbQq.setOnClickListener(v -> onClick(v));
        mCbFacebook.setOnClickListener(v -> onClick(v));
        mCbTwitter.setOnClickListener(v -> onClick(v));
        mCbSkype.setOnClickListener(v -> onClick(v));
        mCbWhatspp.setOnClickListener(v -> onClick(v));
        mCbViber.setOnClickListener(v -> onClick(v));
        mCbLine.setOnClickListener(v -> onClick(v));
        mCbKakaoTalk.setOnClickListener(v -> onClick(v));
        mCbInstagram.setOnClickListener(v -> onClick(v));
        mCbZalo.setOnClickListener(v -> onClick(v));

        mCbDingding.setOnClickListener(v -> onClick(v));
        mCbWeibo.setOnClickListener(v -> onClick(v));
        mCbZfb.setOnClickListener(v -> onClick(v));
        mCbTeams.setOnClickListener(v -> onClick(v));
        mCbSnapchat.setOnClickListener(v -> onClick(v));
        mCbMessenger.setOnClickListener(v -> onClick(v));
        mCbLinkedin.setOnClickListener(v -> onClick(v));
        mCbTelegram.setOnClickListener(v -> onClick(v));
        mCbVk.setOnClickListener(v -> onClick(v));
        mCbOther.setOnClickListener(v -> onClick(v));
        mCbOutlook.setOnClickListener(v -> onClick(v));
        mCbAll.setOnClickListener(v -> onClick(v));
    }



}
