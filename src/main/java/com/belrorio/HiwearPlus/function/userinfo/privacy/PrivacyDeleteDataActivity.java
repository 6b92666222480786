/*
 * Lets the user erase personal health data after confirming a dialog. Confirming first unbinds the
 * watch and resets device-related preferences. It then overwrites the stored profile with fixed
 * defaults, uploads it to the server, clears cached latest readings, empties each local health
 * table and switches the screen to a finished view. The upload runs asynchronously: success pushes
 * the new profile to the watch and closes the screen, and failure restores the content view. Local
 * data is already deleted by then, whatever the upload outcome.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brirolor.feedback.dialog.FBMessageDialog;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.databaseMoudle.bo.BoServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.bp.BpServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.glu.GlucoseServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sportmode.SportModeServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.temp.TempServiceImpl;
import com.belrorio.HiwearPlus.function.userinfo.update.UpdateInfoUtils;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.network.exception.ApiException;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.BitmapUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

public class PrivacyDeleteDataActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    /**
     * Shown once deletion has run; it and layoutContent are swapped so only one of them is visible
     * at a time.
     */
    private View layoutFinish;
    private View layoutContent;
    /**
     * Held so that a second tap can dismiss the earlier dialog before a new one is built.
     */
    private FBMessageDialog messageDialog;

    @Override
    protected void init() {
        bindView();
        // With the light skin the status bar uses dark icons over a layout that extends under it;
        // the flag exists only from API 23, so older versions keep the default bar.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // Title colour, back icon and background are each chosen by the same light-skin test, so
        // all three switch together.
        titleBar.setTitle(
                getString(R.string.delete_privacy_data),
                ContextCompat.getColor(this, SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ?
                        R.color.color_title_text_light : R.color.color_title_text));
        titleBar.setLeftImage(
                SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ?
                        R.mipmap.icon_left_arrow_grey : R.mipmap.icon_back);
        titleBar.setTitleBg(
                SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ?
                        com.brirolor.skin.R.color.color_bg_page : com.brirolor.skin.R.color.color_bg_page_dark);
    }

    protected void bindView() {
        titleBar = findViewById(R.id.tb_title);
        layoutContent = findViewById(R.id.layout_content);
        layoutFinish = findViewById(R.id.layout_finish);
        findViewById(R.id.btn_import).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.btn_import:
                showMessageDialog()
                        .setTitleText(getString(R.string.delete_privacy_data))
                        .setMessageText(getString(R.string.privacy_delete_tip2))
                        .setOnCancelClickListener((fbMessageDialog, button) -> fbMessageDialog.dismiss())
                        .setConfirmText(getString(R.string.ok_text))
                        .setOnConfirmClickListener((fbMessageDialog, button) -> {
                            // Unbinding runs before the profile reset and deletion, and the
                            // finished view is shown at once, before the server answers the upload
                            // started in performDelete.
                            fbMessageDialog.dismiss();
                            performUnbind();
                            performDelete();
                            layoutContent.setVisibility(View.GONE);
                            layoutFinish.setVisibility(View.VISIBLE);
                        }).show();
                break;
        }
    }

    /**
     * Dismisses and drops any earlier dialog so at most one is held; the caller configures and
     * shows the returned one.
     */
    private FBMessageDialog showMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = new FBMessageDialog(this);
        return messageDialog;
    }

    private void performUnbind() {
        // Read before the device preferences are cleared further down, because the bond removal
        // below needs this address.
        String btMac = (String) SpUtils.getData("key_bt_mac", "");
        LogUtils.d("btMac: " + btMac);
        // A connected watch is sent the unbind command over BLE; otherwise the link is dropped
        // locally, watch-face push support is reset and the unbind broadcast goes out so receivers
        // can react.
        if (MBleManager.getInstance().isConnect()) {
            NotifyWriteUtils.getInstance().write(GeneralUtils.unbandleDevice());
        } else {
            MBleManager.getInstance().disconnect();
            BleDataUtils.isSupportWatchFacePush = false;
            Intent unBandDevice = new Intent("com.belrorio.HiwearPlus.unbandle_device");
            MyApp.getApplication().sendBroadcast(unBandDevice);
        }
        if (!TextUtils.isEmpty(btMac)) {
            try {
                final BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = mBtAdapter.getRemoteDevice(btMac);
                // removeBond is not part of the public BluetoothDevice API, so it is looked up by
                // reflection; any exception, including an invalid address rejected by
                // getRemoteDevice, is only printed and the reset below still runs.
                Method removeBond = BluetoothDevice.class
                        .getMethod("removeBond", (Class[]) null);
                removeBond.invoke(device, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The device record is cleared first and then read again, so the reload happens from the
        // emptied preferences.
        SharePreferenceDevice.clearAll(PrivacyDeleteDataActivity.this);
        SharePreferenceDevice.readShareDevice(PrivacyDeleteDataActivity.this);
        // Restores automatic language, zeroes two stored time values and drops the last firmware
        // name and the DIY image bytes, both in memory and in preferences.
        SpUtils.saveData("key_language_auto", true);
        SpUtils.saveData("key_limit_time", 0L);
        SpUtils.saveData("KEY_LAST_REQUEST_GET_UPDATE", 0L);
        SpUtils.clearShareData("KEY_LAST_FIRMWARE_NAME");
        BitmapUtils.setBmp565Bytes(null);
        SpUtils.clearShareData("key_last_diy_byte");
        // A new 8-character id: a random UUID with its hyphens removed gives 32 hex characters,
        // and only the first 8 are kept.
        SpUtils.saveData("userid_code", UUID.randomUUID().toString().replace("-", "").substring(0, 8));
        AppConfig.getInstance().setPerformUnbind(true);
    }

    private void performDelete() {
        // With no saved profile a fresh bean is filled instead, so the upload always has a profile
        // to send.
        UserInfoBean userInfoBean = SpUtils.getShareData("key_user_info", UserInfoBean.class);
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
        }
        userInfoBean.setNickname("nickName");
        // Default height and weight depend on institution: a value of 1 gives 170 and 65, and any
        // other value gives 66 and 143; institution itself is left unchanged.
        userInfoBean.setStature(userInfoBean.getInstitution() == 1 ? 170 : 66);
        userInfoBean.setWeight(userInfoBean.getInstitution() == 1 ? 65 : 143);
        Calendar calendar = Calendar.getInstance();
        // The birthday is set to 20 years before the current day and formatted with
        // StringUtils.yyyy_MM_dd.
        calendar.add(Calendar.YEAR, -20);
        userInfoBean.setBirthday(StringUtils.yyyy_MM_dd.format(calendar.getTime()));
        userInfoBean.setSex(1);
        // The reset profile is saved locally before the upload, so the success handler can read it
        // back from preferences.
        SpUtils.saveJsonData("key_user_info", userInfoBean);
        SpUtils.clearShareData("key_user_head_path");

        uploadUserInfo(userInfoBean);

        // Cached latest readings are removed so that summary values don't outlive the deleted
        // records.
        SpUtils.clearShareData("key_last_heart_rate");
        SpUtils.clearShareData("key_last_sleep_data");
        SpUtils.clearShareData("key_last_blood_pressure");
        SpUtils.clearShareData("key_blood_oxygen_today");
        SpUtils.clearShareData("key_last_temperature_data");

        // Every health table is emptied, including the sport module's records; this happens right
        // after the upload starts, without waiting for its result.
        StepServiceImpl.getInstance().deleteAll();
        SleepServiceImpl.getInstance().deleteAll();
        HrServiceImpl.getInstance().deleteAll();
        BpServiceImpl.getInstance().deleteAll();
        GlucoseServiceImpl.getInstance().deleteAll();
        BoServiceImpl.getInstance().deleteAll();
        SportDataManagerFactory.getInstance().getSportDataManager().deleteAll();
        SportModeServiceImpl.getInstance().deleteAll();
        TempServiceImpl.getInstance().deleteAll();
    }

    private void uploadUserInfo(UserInfoBean userInfoBean) {
        // Each profile field goes through StringUtils.encodeInfo, and the sign is computed last,
        // over a map that already holds the common query entries and all the encoded fields.
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("birthday", StringUtils.encodeInfo(userInfoBean.getBirthday()));
        map.put("institution", StringUtils.encodeInfo(String.valueOf(userInfoBean.getInstitution())));
        map.put("temp_unit", StringUtils.encodeInfo(String.valueOf(userInfoBean.getTemperature())));
        map.put("nickname", StringUtils.encodeInfo(userInfoBean.getNickname()));
        map.put("sex", StringUtils.encodeInfo(String.valueOf(userInfoBean.getSex())));
        map.put("stature", StringUtils.encodeInfo(String.valueOf(userInfoBean.getStature())));
        map.put("weight", StringUtils.encodeInfo(String.valueOf(userInfoBean.getWeight())));
        map.put("sign", SignUtils.getSign(map, true));

        // On success: profile info is refreshed, task "2" is marked "1" if it is being received,
        // profile and name go to the watch, and the screen closes. On an error the server keeps the
        // old profile, so the delete view comes back with the error to be confirmed again.
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postUserInfo(map), response -> {
            UpdateInfoUtils.init().updateUserInfo();
            if (AppConfig.getInstance().isTaskReceive("2")) {
                AppConfig.getInstance().setTask("2", "1");
            }
            byte[] personalInfoData = SettingIssuedUtils.setProfile();
            NotifyWriteUtils.getInstance().write(personalInfoData);
            UserInfoBean user = SpUtils.getShareData("key_user_info", UserInfoBean.class);
            if (user != null) {
                // The nickname is sent to the watch only when a profile is stored and the watch
                // supports user names.
                if (BleDataUtils.isSupportUserName) {
                    byte[] userNameData = SettingIssuedUtils.settingUserName(user.getNickname());
                    NotifyWriteUtils.getInstance().write(userNameData);
                }
            }
            finish();
        }, error -> {
            layoutContent.setVisibility(View.VISIBLE);
            layoutFinish.setVisibility(View.GONE);
            // A network error code shows the generic net_error text; any other ApiException shows
            // its own display message.
            ToastTool.showNormalLong(this, ApiException.NETWORK_ERROR.equals(((ApiException) error).getCode()) ?
                    getString(R.string.net_error) : ((ApiException) error).getDisplayMessage());
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_privacy_delete;
    }
}
