/*
 * Lets the user view and edit their profile: nickname, head image, sex, birthday, height, weight,
 * unit system and temperature unit. init sets up the title bar. When registering it seeds default
 * values; otherwise it loads the cached profile and fetches the server copy. Both paths end in
 * initView, which fills the rows and converts height and weight into the current unit. Each row
 * click goes through onClick to a picker. The single-choice pickers report back through handler by
 * message code, and the rest write userInfoBean directly. Confirm validates, uploads signed and
 * encoded fields, caches the profile, writes it to the watch over BLE and closes the screen.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BasePictureActivity;
import com.belrorio.HiwearPlus.base.permission.OnPermissionCallback;
import com.belrorio.HiwearPlus.base.permission.PermissionsMG;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.function.home.activity.MainActivity;
import com.belrorio.HiwearPlus.function.userinfo.update.UpdateInfoUtils;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.network.exception.ApiException;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.ChooserUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.belrorio.HiwearPlus.view.BottomDialog;
import com.belrorio.HiwearPlus.view.CusPermissionPop;
import com.belrorio.HiwearPlus.view.CycleWheel;
import com.belrorio.HiwearPlus.view.RulerWheel;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yalantis.ucrop.UCrop;
import com.ys.module.log.LogUtils;
import com.ys.module.select.UnLimitDatePicker;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ImageUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import me.panpf.sketch.SketchImageView;

/**
 * camera(), gallery(), buildOptions() and showPermissionDialog are called here but not defined in
 * this class, so they come from the superclass chain; onImageSelect and handleCropResult are the
 * hooks this class overrides for image results.
 */
public class UserInfoActivity extends BasePictureActivity {

    /**
     * These row views exist only to attach click listeners in initViewIds; mAccountHeadImg and
     * headImg are bound to the same view id.
     */
    private View mUserInfoSexRl, mAccountHeadImg, mUserInfoHeightRl;
    private View mUserInfoWeightRl, mUserInfoBirthdayRl, mUserInfoUnitRl;
    private View mUserInfoNickRl, mUserInfoTemperatureUnitRl;
    private TextView nickTv, sexTv, birthdayTv, heightTv, weightTv;
    private TextView unitTv, tempUnitTv;
    private RelativeLayout tempUnitRl;

    private SketchImageView headImg;
    private QMUITipDialog mTipDialog;
    /**
     * Working copy of the profile. Every picker writes into it and uploadUserInfo reads from it;
     * init assigns it on both paths, so it is non-null by the time any row can be clicked.
     */
    private UserInfoBean userInfoBean;

    private final Pattern namePattern = Pattern.compile("[a-zA-Z0-9|\u4e00-\u9fa5]+");
    /**
     * Shared item list for the sex, unit and temperature choosers; each chooser clears and refills
     * it before showing, so the indexes always match that dialog's items.
     */
    private List<String> itemDatas = new ArrayList<>();
    /**
     * Filled at the end of init with "50" through "240" (191 entries); inHeight gets "20" through
     * "94" (75 entries). They are strings so that indexOf on a stature's string form finds its
     * ruler position.
     */
    private List<String> cmHeight = new ArrayList<>();
    private List<String> inHeight = new ArrayList<>();
    /**
     * what codes for messages that reach handler; the code passed to ChooserUtils.showSingleDialog
     * is the one the matching handler case switches on.
     */
    private static final int SELECT_WEIGHT_CODE = 1002;
    private static final int SELECT_HEIGHT_CODE = 1003;
    private static final int SELECT_SEX_CODE = 1004;
    private static final int SELECT_UNIT_CODE = 1005;
    private static final int SELECT_TEMPERATURE_UNIT_CODE = 1006;
    private TitleBar titleBar;
    private LinearLayout titleLl;


    /**
     * isMetric picks the display units and which range lists and wheel limits the height and
     * weight pickers use; isCelsius only picks the preselected item in the temperature chooser.
     */
    private boolean isMetric = true;
    private boolean isCelsius = true;
    /**
     * Read from the "isRegister" intent extra. When true the title bar is hidden, defaults are
     * seeded instead of loaded, and a successful upload opens MainActivity instead of refreshing.
     */
    private boolean isRegister = false;

    /**
     *  1 公制 2美制
     */
    private int institution = 1;
    /**
     * Temperature unit sent as temp_unit on upload; starts at 1 and is replaced by the saved
     * device setting in init or by the temperature chooser.
     */
    private int temperature = 1;

    /**
     * Set by onImageSelect; when non-null at confirm, its crop path is stored as the head image
     * path.
     */
    private LocalMedia localMedia;

    @Override
    protected void beforeContent() {
        super.beforeContent();
        if(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT){
            setTheme(R.style.AppTheme_Light);
        }else {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void init() {

        if(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT){
            //黑色字体
            final View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag gives dark status-bar icons on the light skin; it
                // exists only from API 23 (M), hence the version check.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        initViewIds();
        titleBar.setTitle(R.string.user_info_title, ContextCompat.getColor(this,R.color.static_color_DAFF0B));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBg(R.color.trans);
        titleBar.setRightBtnText(R.string.text_confirm, ContextCompat.getColor(this,R.color.static_color_DAFF0B));
        // The tip dialog shown here is dismissed by uploadUserInfo's callbacks. The head path from
        // localMedia is saved and pushed right away, without waiting for the upload to succeed.
        titleBar.setRightCallback(v -> {
            if (verifyUserInfo()) {
                mTipDialog.show();
                userInfoBean.setInstitution(institution);
                userInfoBean.setTemperature(temperature);
                uploadUserInfo();
                if (localMedia != null) {
                    SpUtils.saveData("key_user_head_path", localMedia.getCutPath());
                    UpdateInfoUtils.init().updateUserInfo();
                }
            }
        });
        mTipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create();
        mTipDialog.setCancelable(false);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        titleBar.setVis(!isRegister);
        // Registration defaults: sex 1, a birthday 20 years before today, 170 cm and 65 kg in
        // metric. The institution field keeps its default of 1, so initView shows these values
        // unconverted.
        if (isRegister) {
            userInfoBean = new UserInfoBean();
            userInfoBean.setSex(1);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -20);
            userInfoBean.setBirthday(StringUtils.yyyy_MM_dd.format(calendar.getTime()));
            userInfoBean.setStature(170);
            userInfoBean.setWeight(65);
            userInfoBean.setInstitution(1);
            initView();
        } else {
            // The loading dialog stays up until one of getUserInfo's callbacks dismisses it.
            mTipDialog.show();
            userInfoBean = SpUtils.getShareData("key_user_info", UserInfoBean.class);
            // The unit and temperature setting come from the saved device settings, defaulting to
            // 1. isMetric follows that unit, in which initView shows the height and weight.
            institution = (int) SpUtils.getData("key_device_unit", 1);
            temperature = (int) SpUtils.getData("key_device_temperature_unit",1);
            if (userInfoBean == null) {
                userInfoBean = new UserInfoBean();
                isMetric = institution == 1;
            } else {
                isMetric = institution == 1;
            }
            getUserInfo();
        }
        // Both lists are only read by the height picker in onClick.
        for (int i = 50; i <= 240; i++) {
            cmHeight.add(String.valueOf(i));
        }
        for (int i = 20; i < 95; i++) {
            inHeight.add(String.valueOf(i));
        }
    }


    /**
     * Builds the public query map and adds a sign computed over it. On success, the server's
     * decoded profile replaces the local copy only when non-null, then initView fills the screen.
     * On failure only a toast is shown and initView does not run. The error is cast to
     * ApiException, and a network error gets the generic net_error text.
     */
    private void getUserInfo() {
        Map<String, String> maps = Constans.getPubQueryMap();
        maps.put("sign", SignUtils.getSign(maps, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getUserInfo(maps), result -> {
                    mTipDialog.dismiss();
                    UserInfoBean serverInfo = result.getDecodeInfo();
                    if (serverInfo != null) {
                        userInfoBean = serverInfo;
                    }
                    initView();
                },
                e -> {
                    mTipDialog.dismiss();
                    switch (((ApiException) e).getCode()) {
                        case ApiException.NETWORK_ERROR:
                            ToastTool.showNormalLong(this, R.string.net_error);
                            break;
                        default:
                            ToastTool.showNormalLong(this, ((ApiException) e).getDisplayMessage());
                            break;
                    }
                });
    }

    private void initView() {
        // With no saved head path, the head view keeps whatever the layout shows.
        String headPath = (String) SpUtils.getData("key_user_head_path", "");
        if (!TextUtils.isEmpty(headPath)) {
            ImageUtils.loadHead(headPath, headImg, R.mipmap.ico_head_def);
        }
        if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
            nickTv.setText(userInfoBean.getNickname());
        }
        // Sex 0 means unset and leaves the row text as is; 1 shows man and any other non-zero
        // value shows woman.
        if (userInfoBean.getSex() != 0) {
            sexTv.setText(getString(userInfoBean.getSex() == 1 ? R.string.text_man : R.string.text_woman));
        }
        // A blank birthday is filled with today minus 20 years, formatted by
        // StringUtils.yyyy_MM_dd, so verifyUserInfo never stops on the birthday after initView.
        if (!TextUtils.isEmpty(userInfoBean.getBirthday())) {
            birthdayTv.setText(userInfoBean.getBirthday());
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -20);
            userInfoBean.setBirthday(StringUtils.yyyy_MM_dd.format(calendar.getTime()));
            birthdayTv.setText(userInfoBean.getBirthday());
        }

        // Stature is stored in the unit of the profile's own institution. When that differs from
        // the current unit it is converted and stored back, but the profile's institution stays as
        // is until confirm. For example, 66 in with current unit 1 becomes
        // round(66*2.54=167.64)=168 cm, and 170 cm with current unit 2 becomes
        // round(170/2.54=66.93)=67 in.
        if (userInfoBean.getStature() != 0) {
            if (institution == userInfoBean.getInstitution()) {
                heightTv.setText(userInfoBean.getStature() + (isMetric ? getString(R.string.cm_text) : getString(R.string.unit_inch)));
            } else {
                int height = (int) Math.round(institution == 1 ?
                        userInfoBean.getStature() * 2.54 :
                        userInfoBean.getStature() / 2.54);
                heightTv.setText(height + (isMetric ? getString(R.string.cm_text) : getString(R.string.unit_inch)));
                userInfoBean.setStature(height);
            }
        } else {
            // A zero stature is replaced with 170 cm or 66 in, depending on isMetric.
            userInfoBean.setStature(isMetric ? 170 : 66);
            heightTv.setText(userInfoBean.getStature() + (isMetric ? getString(R.string.cm_text) : getString(R.string.unit_inch)));
        }
        // Same conversion for weight. 65 kg shown in imperial becomes round(65*2.20462=143.30)=143
        // lb, and 143 lb shown in metric becomes round(143/2.20462=64.86)=65 kg.
        if (userInfoBean.getWeight() != 0) {
            if (institution == userInfoBean.getInstitution()) {
                weightTv.setText(userInfoBean.getWeight() + (isMetric ? getString(R.string.kg_text) : getString(R.string.unit_lb)));
            } else {
                int weight = (int) Math.round(institution == 1 ?
                        userInfoBean.getWeight() / 2.20462 :
                        userInfoBean.getWeight() * 2.20462);
                weightTv.setText(weight + (isMetric ? getString(R.string.kg_text) : getString(R.string.unit_lb)));
                userInfoBean.setWeight(weight);
            }
        } else {
            // A zero weight is replaced with 65 kg or 143 lb.
            userInfoBean.setWeight(isMetric ? 65 : 143);
            weightTv.setText(userInfoBean.getWeight() + (isMetric ? getString(R.string.kg_text) : getString(R.string.unit_lb)));
        }

        unitTv.setText(getString(isMetric ? R.string.setting_unit_metric : R.string.setting_unit_imperial_units));
    }

    /**
     * 点击事件
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_head_img: //头像
                new QMUIDialog.MenuDialogBuilder(this)
                        .addItem(getString(R.string.take_photos_text), (dialog, which) -> {
                            dialog.dismiss();
                            List<String> permissions = new ArrayList<>();
                            permissions.add(Manifest.permission.CAMERA);
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else if (Build.VERSION.SDK_INT < 31) {
                                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                            if (!PermissionsMG.isHasPermission(this, permissions)) {
                                String message = getString(Build.VERSION.SDK_INT < 31 ? R.string.take_photo_message_camera_sdcard :
                                        R.string.take_photo_message);
                                // First callback only dismisses. Second requests the permissions:
                                // camera() runs only when all are granted, and a denial reported
                                // with quick set sends the user to the app settings.
                                showPermissionDialog(message, permissionDialog -> {
                                    permissionDialog.dismiss();
                                }, permissionDialog -> {
                                    permissionDialog.dismiss();
                                    PermissionsMG.with(this).permission(permissions)
                                            .request(new OnPermissionCallback() {
                                                @Override
                                                public void hasPermission(List<String> grantedList, boolean isAll) {
                                                    if (isAll) {
                                                        camera();
                                                    }
                                                }

                                                @Override
                                                public void noPermission(List<String> deniedList, boolean quick) {
                                                    if (quick) {
                                                        PermissionsMG.OpenAppSetting(UserInfoActivity.this);
                                                    }
                                                }
                                            });
                                });
                                // Returning here keeps camera() from running before the permission
                                // request finishes; if the permissions are already held, control
                                // falls through to camera().
                                return;
                            }
                            camera();
                        }).addItem(getString(R.string.local_select_photo_text), (dialog, which) -> {
                    dialog.dismiss();
                    // Gallery picking asks for READ_EXTERNAL_STORAGE only below API 31. From API
                    // 31 the list is empty, so the size check skips the prompt and goes straight
                    // to pickImg.
                    List<String> permissions = new ArrayList<>();
                    if (Build.VERSION.SDK_INT < 31) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (permissions.size() > 0 && !PermissionsMG.isHasPermission(this, permissions)) {
                        String message = getString(R.string.permission_no_read_sdcard_msg);
                        showPermissionDialog(message, permissionDialog -> {
                            permissionDialog.dismiss();
                        }, permissionDialog -> {
                            permissionDialog.dismiss();
                            PermissionsMG.with(this).permission(permissions)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void hasPermission(List<String> grantedList, boolean isAll) {
                                            if (isAll) {
                                                pickImg();
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> deniedList, boolean quick) {
                                            if (quick) {
                                                PermissionsMG.OpenAppSetting(UserInfoActivity.this);
                                            }
                                        }
                                    });
                        });
                        return;
                    }
                    pickImg();
                }).addItem(getString(R.string.cancenl), (dialog, which) -> dialog.dismiss()).create().show();

                break;
            case R.id.user_info_birthday_rl: //生日
                pickerDate();
                break;
            case R.id.user_info_height_rl: //请选择身高
                // The ruler gets the cm or inch list by the current unit, and the unit label
                // matches.
                View view = getLayoutInflater().inflate(R.layout.view_select_height, null);
                TextView valueTv = view.findViewById(R.id.select_height_tv);
                TextView unitTv = view.findViewById(R.id.select_height_unit_tv);
                RulerWheel rulerWheel = view.findViewById(R.id.select_height_ruler_view);
                if (isMetric) {
                    rulerWheel.setData(cmHeight);
                    unitTv.setText(R.string.cm_text);
                } else {
                    rulerWheel.setData(inHeight);
                    unitTv.setText(R.string.unit_inch);
                }


                // Unset stature starts at "170" or "66". Otherwise the ruler starts at the
                // stature's list index; a value outside 50–240 cm or 20–94 in gives -1 from
                // indexOf, which is passed on as is.
                int index;
                if (userInfoBean.getStature() == 0) {
                    valueTv.setText(isMetric ? "170" : "66");
                    index = isMetric ? cmHeight.indexOf("170") : inHeight.indexOf("66");
                } else {
                    int height = userInfoBean.getStature();
                    valueTv.setText(String.valueOf(height));
                    index = isMetric ? cmHeight.indexOf(String.valueOf(height)) : inHeight.indexOf(String.valueOf(height));
                }
                rulerWheel.setValue(index, isMetric ? 190 : 74);
                rulerWheel.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
                    @Override
                    public void onScrollingStarted(RulerWheel wheel) {

                    }

                    @Override
                    public void onScrollingFinished(RulerWheel wheel) {

                    }

                    @Override
                    public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                        LogUtils.e("RulerWheel oldValue: " + oldValue + " newValue: " + newValue);
                        // Scrolling only updates the preview text. The profile changes on confirm,
                        // so closing the dialog otherwise keeps the old height.
                        valueTv.setText(newValue.toString());
                    }
                });
                new BottomDialog.Builder(this)
                        .setContentView(view)
                        .setTitle(getString(R.string.text_height))
                        .setOnConfirmClickListener(confirmBtn -> {
                            heightTv.setText(valueTv.getText().toString() + getString(isMetric ? R.string.cm_text : R.string.unit_inch));
                            // The preview text holds either a list entry or the stature itself, so
                            // it parses as an int.
                            userInfoBean.setStature(Integer.parseInt(valueTv.getText().toString()));
                        }).build().show();
                break;
            case R.id.user_info_temperature_unit_rl: //温度单位
                itemDatas.clear();
                itemDatas.add(getString(R.string.text_celsius));
                itemDatas.add(getString(R.string.text_fahrenheit));
                // Preselects Celsius or Fahrenheit from isCelsius; the chosen index comes back in
                // handler under SELECT_TEMPERATURE_UNIT_CODE.
                ChooserUtils.showSingleDialog(this, getString(R.string.setting_temp_unit), SELECT_TEMPERATURE_UNIT_CODE, handler, isCelsius ? itemDatas.get(0) : itemDatas.get(1), itemDatas);
                break;
            case R.id.user_info_unit_rl: //单位
                itemDatas.clear();
                itemDatas.add(getString(R.string.setting_unit_metric));
                itemDatas.add(getString(R.string.setting_unit_imperial_units));
                // Preselects metric or imperial from isMetric; the choice comes back in handler
                // under SELECT_UNIT_CODE.
                ChooserUtils.showSingleDialog(this, getString(R.string.setting_unit), SELECT_UNIT_CODE, handler, isMetric ? itemDatas.get(0) : itemDatas.get(1), itemDatas);
                break;
            case R.id.user_info_weight_rl: //请选择体重
                view = getLayoutInflater().inflate(R.layout.view_select_weight, null);
                CycleWheel cycleWheel = view.findViewById(R.id.select_weight_wheel);
                cycleWheel.setMetric(isMetric);
                // Unset weight starts at 50 kg or 110 lb. The wheel spans 30–200 kg or 66–440 lb.
                int weight = userInfoBean.getWeight() == 0 ? (isMetric ? 50 : 110) : userInfoBean.getWeight();
                cycleWheel.setValue(isMetric ? 30 : 66,
                        isMetric ? 200 : 440,
                        weight);
                new BottomDialog.Builder(this)
                        .setContentView(view)
                        .setTitle(getString(R.string.text_weight))
                        .setOnConfirmClickListener(confirmBtn -> {
                            weightTv.setText(cycleWheel.getCurrValue() + (isMetric ? getString(R.string.kg_text) : getString(R.string.unit_lb)));
                            // The wheel's current value is stored as is, in the unit shown.
                            userInfoBean.setWeight(cycleWheel.getCurrValue());
                        }).build().show();

                break;
            case R.id.user_info_sex_rl: //性别
                itemDatas.clear();
                itemDatas.add(getString(R.string.text_man));
                itemDatas.add(getString(R.string.text_woman));
                // Stored sex is 1-based and the list is 0-based: 0 preselects the first item, 1
                // picks index 0 (man) and 2 picks index 1 (woman).
                ChooserUtils.showSingleDialog(this, getString(R.string.text_sex), SELECT_SEX_CODE, handler, userInfoBean.getSex() == 0 ? itemDatas.get(0) : itemDatas.get(userInfoBean.getSex() - 1), itemDatas);
                break;
            case R.id.user_info_nick_rl: //昵称
                // Request code 1000 is the one onActivityResult matches to read back "user_name".
                showActivityForResult(UserNameActivity.class, 1000);
                break;
        }
    }

    /**
     * Each value is encoded with StringUtils.encodeInfo, and sign is added last so it covers every
     * field. Institution and temperature come from the fields, which confirm has also copied into
     * the profile.
     */
    private void uploadUserInfo() {
        Map<String, String> params = Constans.getPubQueryMap();
        params.put("birthday", StringUtils.encodeInfo(userInfoBean.getBirthday()));
        params.put("institution", StringUtils.encodeInfo(String.valueOf(institution)));
        params.put("temp_unit", StringUtils.encodeInfo(String.valueOf(temperature)));
        params.put("nickname", StringUtils.encodeInfo(userInfoBean.getNickname()));
        params.put("sex", StringUtils.encodeInfo(String.valueOf(userInfoBean.getSex())));
        params.put("stature", StringUtils.encodeInfo(String.valueOf(userInfoBean.getStature())));
        params.put("weight", StringUtils.encodeInfo(String.valueOf(userInfoBean.getWeight())));
        params.put("sign", SignUtils.getSign(params, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postUserInfo(params),
                result -> {
                    mTipDialog.dismiss();
                    ToastTool.showNormalLong(this, R.string.setting_success_text);
                    // The profile is cached before it is read back below, so the nickname sent to
                    // the watch is the one just saved.
                    SpUtils.saveJsonData("key_user_info", userInfoBean);
                    // Registration goes on to MainActivity; an edit refreshes the shared user info
                    // instead. finish runs in both cases.
                    if (isRegister) {
                        showActivity(MainActivity.class);
                    } else {
                        UpdateInfoUtils.init().updateUserInfo();
                    }
                    // Task "2" is set to "1" only when isTaskReceive("2") reports it as
                    // receivable.
                    if (AppConfig.getInstance().isTaskReceive("2")) {
                        AppConfig.getInstance().setTask("2", "1");
                    }

                    // setProfile takes no arguments here, so the bytes are not built from
                    // userInfoBean directly.
                    byte[] dataBytes = SettingIssuedUtils.setProfile();
                    NotifyWriteUtils.getInstance().write(dataBytes);
                    UserInfoBean info = SpUtils.getShareData("key_user_info", UserInfoBean.class);
                    // The nickname is sent only when a cached profile exists and the device
                    // reports user name support.
                    if(info != null && BleDataUtils.isSupportUserName){
                        byte[] data = SettingIssuedUtils.settingUserName(info.getNickname());
                        NotifyWriteUtils.getInstance().write(data);
                    }
                    finish();
                },
                e -> {
                    mTipDialog.dismiss();
                    switch (((ApiException) e).getCode()) {
                        case ApiException.NETWORK_ERROR:
                            ToastTool.showNormalLong(this, R.string.net_error);
                            break;
                        default:
                            ToastTool.showNormalLong(this, ((ApiException) e).getDisplayMessage());
                            break;
                    }
                });
    }

    /**
     * The picker opens on the saved birthday, or on today minus 18 years when none is set. The
     * callback writes the picked date to both the profile and the row.
     */
    private void pickerDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        String date = TextUtils.isEmpty(userInfoBean.getBirthday()) ? StringUtils.yyyy_MM_dd.format(calendar.getTime()) :
                userInfoBean.getBirthday();
        UnLimitDatePicker picker = new UnLimitDatePicker(UserInfoActivity.this, date, (showDate, selectView) -> {
            String currentDate = StringUtils.yyyy_MM_dd.format(showDate);
            userInfoBean.setBirthday(currentDate);
            birthdayTv.setText(currentDate);
        });
        picker.show();

    }

    /**
     * Checks run in order and stop at the first failure with its own toast. The nickname must be
     * non-empty and at least 4 characters. Height and weight fail when 0, which is what a unit
     * switch in handler leaves until they are picked again.
     */
    private boolean verifyUserInfo() {
        if (TextUtils.isEmpty(userInfoBean.getNickname()) || userInfoBean.getNickname().length() < 4) {
            ToastTool.showNormalLong(this, R.string.nick_name_input_hint);
            return false;
        }

        if (userInfoBean.getSex() == 0) {
            ToastTool.showNormalLong(this, R.string.pls_select_sex);
            return false;
        }

        if (TextUtils.isEmpty(userInfoBean.getBirthday())) {
            ToastTool.showNormalLong(this, R.string.pls_select_birthday);
            return false;
        }

        if (userInfoBean.getStature() == 0) {
            ToastTool.showNormalLong(this, R.string.pls_select_height);
            return false;
        }

        if (userInfoBean.getWeight() == 0) {
            ToastTool.showNormalLong(this, R.string.pls_select_weight);
            return false;
        }

        return true;
    }


    /**
     * Runs on the main looper, so its view updates are on the UI thread. msg.obj holds the chosen
     * item's 0-based index.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELECT_WEIGHT_CODE:
                    // The index is offset by the range start: index 20 gives 50 kg in metric or 86
                    // lb in imperial.
                    int weight = (int) msg.obj + (isMetric ? 30 : 66);
                    weightTv.setText(weight + (isMetric ? getString(R.string.kg_text) : getString(R.string.unit_lb)));
                    userInfoBean.setWeight(weight);
                    break;
                case SELECT_HEIGHT_CODE:
                    // The index is offset by the list start: index 120 gives 50+120=170 cm, and
                    // index 46 gives 20+46=66 in.
                    int height = (int) msg.obj + (isMetric ? 50 : 20);
                    heightTv.setText(height + (isMetric ? getString(R.string.cm_text) : getString(R.string.unit_inch)));
                    userInfoBean.setStature(height);
                    break;
                case SELECT_SEX_CODE:
                    int sex = (int) msg.obj;
                    sexTv.setText(getString(sex == 0 ? R.string.text_man : R.string.text_woman));
                    // Index 0 (man) is stored as 1 and index 1 (woman) as 2, matching the 1-based
                    // values initView and verifyUserInfo read.
                    userInfoBean.setSex(sex + 1);
                    break;
                case SELECT_UNIT_CODE:
                    int unit = (int) msg.obj;
                    boolean nowMetric = unit == 0;
                    unitTv.setText(getString(nowMetric ? R.string.setting_unit_metric : R.string.setting_unit_imperial_units));
                    // Switching units clears height and weight instead of converting them, so the
                    // user must pick both again before verifyUserInfo passes. Picking the same
                    // unit keeps them.
                    if (isMetric != nowMetric) {
                        heightTv.setText("");
                        weightTv.setText("");
                        userInfoBean.setStature(0);
                        userInfoBean.setWeight(0);
                    }
                    isMetric = nowMetric;
                    // Institution 1 is metric and 2 is imperial, the same values initView compares
                    // against the profile's institution.
                    institution = nowMetric ? 1 : 2;
                    break;
                case SELECT_TEMPERATURE_UNIT_CODE:
                    int unitTemp = (int) msg.obj;
                    boolean celsius = unitTemp == 0;
                    tempUnitTv.setText(getString(celsius ? R.string.text_celsius : R.string.text_fahrenheit));
                    // isCelsius sets which item the temperature chooser preselects next time;
                    // temperature is the unit saved, 0 Celsius and 1 Fahrenheit as on the watch.
                    isCelsius = celsius;
                    temperature = unitTemp;
                    break;
            }
        }
    };

    @Override
    public int initColor() {
        return R.color.white;
    }

    /**
     * Registered as a field initializer, so it is in place before the activity starts, as AndroidX
     * result launchers require. A null uri means nothing was picked. When a file path resolves,
     * the crop reads the file; otherwise it reads the content uri. The output is a timestamp-named
     * png in the cache dir, which handleCropResult reads back through UCrop.getOutput.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                if (uri != null) {
                    LogUtils.d("PhotoPicker Selected URI: " + uri);
                    String fileName = System.currentTimeMillis() + ".png";
                    LogUtils.d("PhotoPicker Selected URI: " + fileName);
                    String imgPath = parseImgPath(uri);
                    UCrop ucrop;
                    if (TextUtils.isEmpty(imgPath)) {
                        ucrop = UCrop.of(uri,
                                Uri.fromFile(new File(getCacheDir(), fileName)));
                    } else {
                        ucrop = UCrop.of(Uri.fromFile(new File(imgPath)),
                                Uri.fromFile(new File(getCacheDir(), fileName)));
                    }
                    ucrop.withOptions(buildOptions());
                    ucrop.start(this, UCrop.REQUEST_CROP);
                } else {
                    LogUtils.d("PhotoPicker No media selected");
                }
            });

    /**
     * Resolves a picked uri to a filesystem path, or returns empty or null. For a media-provider
     * document, the part of the id after ':' is the row id; for example "image:42" gives the
     * selection "_id=42". A downloads document id is parsed as a long and appended to the public
     * downloads uri. A plain content uri is queried directly. Anything else keeps "".
     */
    private String parseImgPath(@Nullable Uri data) {
        String imagePath = "";
        if (DocumentsContract.isDocumentUri(this, data)) {
            //如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(data);
            LogUtils.d("getDocumentId(uri) :" + docId);
            LogUtils.d("uri.getAuthority() " + data.getAuthority());
            if ("com.android.providers.media.documents".equals(data.getAuthority())) { // MediaProvider
                String id = docId.split(":")[1];
                // 查询的条件，_id=<id>
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android,providers.downloads.documents".equals(data.getAuthority())) {
                // 根据uri得到下载路径表的uri
                Uri contentUri =
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(data.getScheme())) {
            //如果是content类型的uri，则使用普通方式处理
            imagePath = getImagePath(data, null);
        }
        LogUtils.d("imagePath: " + imagePath);
        return imagePath;
    }

    /**
     * 获得本机上的图片的绝对路径。
     */
    public String getImagePath(Uri uri, String selection) {
        String imagePath = null;
        try (Cursor cursor = getContentResolver().query(uri, null, selection, null, null)) {
            if (cursor != null) {
                //移动游标。
                if (cursor.moveToFirst()) {
                    // 得到数据真实的地址
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    imagePath = cursor.getString(column_index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {
            String userName = data.getStringExtra("user_name");
            if (!TextUtils.isEmpty(userName)) {
                nickTv.setText(userName);
                userInfoBean.setNickname(userName);
            }
        }
    }

    @Override
    protected void onImageSelect(List<LocalMedia> images) {
        localMedia = images.get(0);
        ImageUtils.loadHead(localMedia.getCutPath(), headImg, R.mipmap.ico_head_def);
    }

    @Override
    protected void handleCropResult(Intent extras) {
        if (extras == null) {
            return;
        }
        Uri resultUri = UCrop.getOutput(extras);
        LogUtils.d("PhotoPicker handleCropResult URI: " + resultUri);
        ImageUtils.loadHead(resultUri.getPath(), headImg, R.mipmap.ico_head_def);
        try {
            URI uri = new URI(resultUri.toString());
            File file = new File(uri);
            LogUtils.d("resultUri: " + file.getAbsolutePath());
            SpUtils.saveData("key_user_head_path", file.getAbsolutePath());
            UpdateInfoUtils.init().updateUserInfo();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * If the photo picker launch throws, the inherited gallery() is used instead.
     */
    private void pickImg() {
        try {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } catch (Exception e) {
            //PhotoPicker 不可用时改用图库
            e.printStackTrace();
            gallery();
        }
    }

    private CusPermissionPop cusPermissionPop;

    /**
     * The popup shows the storage rationale at the top of the screen while the system request is
     * pending. Up to API 28 both storage permissions are requested. Above that, a false android13
     * goes straight to pickImg without a request; otherwise READ_EXTERNAL_STORAGE is requested
     * under code 1001.
     */
    public void requestSDPermission(boolean android13) {
        if (cusPermissionPop == null) {
            cusPermissionPop = new CusPermissionPop(this);
        }
        cusPermissionPop.showAtLocation(titleLl, Gravity.TOP, 0, 0);
        String message = getString(R.string.permission_no_read_sdcard_msg);
        cusPermissionPop.setContent(message);
        String[] permissions;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            if (!android13) {
                pickImg();
                return;
            }
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        requestPermissions(permissions, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cusPermissionPop != null) {
            cusPermissionPop.dismiss();
        }
        for (int grantResult : grantResults) {
            //是否有权限申请未通过，返回为 PackageManager.PERMISSION_DENIED （值为-1）,否则返回为 PackageManager.PERMISSION_GRANTED （值为0）
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                String message = getString(R.string.take_photo_message_camera_sdcard);
                QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle(R.string.hint_text)
                        .setMessage(message)
                        .addAction(getString(R.string.cancenl), (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction(getString(R.string.go_set), (dialog, index) -> {
                            dialog.dismiss();
                            goSetPermission();
                        })
                        .create();
                qmuiDialog.setCancelable(false);
                qmuiDialog.show();
                return;
            }
        }
        if (requestCode == 1001) {
            pickImg();
        } else if (requestCode == 1002) {
            camera();
        }
    }

    /**
     * Opens this package's app details settings page, where the user can grant permissions by
     * hand.
     */
    private void goSetPermission() {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(mIntent);
    }

    /**
     * Same flow as requestSDPermission, under code 1002: CAMERA plus WRITE_EXTERNAL_STORAGE up to
     * API 28, plus READ_EXTERNAL_STORAGE when android13 is true, else CAMERA alone.
     */
    public void requestCameraPermission(boolean android13) {
        if (cusPermissionPop == null) {
            cusPermissionPop = new CusPermissionPop(this);
        }
        cusPermissionPop.showAtLocation(titleLl, Gravity.TOP, 0, 0);
        String message = getString(R.string.take_photo_message_camera_sdcard);
        cusPermissionPop.setContent(message);
        String[] permissions;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            if (android13) {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            } else {
                permissions = new String[]{Manifest.permission.CAMERA};
            }
        }
        requestPermissions(permissions, 1002);
    }

    /**
     * Binds every view used elsewhere. Every clickable row, including the head image, forwards to
     * onClick, which tells them apart by view id.
     */
    private void initViewIds() {
        titleLl = findViewById(R.id.user_info_title);
        titleBar = findViewById(R.id.tb_title);
        nickTv = findViewById(R.id.user_info_nick_Tv);
        sexTv = findViewById(R.id.user_info_sex_tv);

        birthdayTv = findViewById(R.id.user_info_birthday_tv);
        heightTv = findViewById(R.id.user_info_height_tv);
        weightTv = findViewById(R.id.user_info_weight_tv);

        unitTv = findViewById(R.id.user_info_unit_tv);
        tempUnitTv = findViewById(R.id.user_info_temperature_unit_tv);
        tempUnitRl = findViewById(R.id.user_info_temperature_unit_rl);

        headImg = findViewById(R.id.account_head_img);


        mUserInfoSexRl = findViewById(R.id.user_info_sex_rl);
        mAccountHeadImg = findViewById(R.id.account_head_img);
        mUserInfoHeightRl = findViewById(R.id.user_info_height_rl);
        mUserInfoWeightRl = findViewById(R.id.user_info_weight_rl);
        mUserInfoBirthdayRl = findViewById(R.id.user_info_birthday_rl);
        mUserInfoNickRl = findViewById(R.id.user_info_nick_rl);
        mUserInfoUnitRl = findViewById(R.id.user_info_unit_rl);
        mUserInfoTemperatureUnitRl = findViewById(R.id.user_info_temperature_unit_rl);
        mUserInfoSexRl.setOnClickListener(v -> onClick(v));
        mAccountHeadImg.setOnClickListener(v -> onClick(v));
        mUserInfoHeightRl.setOnClickListener(v -> onClick(v));
        mUserInfoWeightRl.setOnClickListener(v -> onClick(v));
        mUserInfoBirthdayRl.setOnClickListener(v -> onClick(v));
        mUserInfoNickRl.setOnClickListener(v -> onClick(v));
        mUserInfoUnitRl.setOnClickListener(v -> onClick(v));
        mUserInfoTemperatureUnitRl.setOnClickListener(v -> onClick(v));
    }
}
