/*
 * Shows the account screen with the avatar, nickname and email, plus entries for profile editing,
 * login security, privacy management and logout. User info comes from the cached "key_user_info"
 * bean, or from a signed network request when nothing is cached. The activity registers with
 * UpdateInfoUtils in init and unregisters in onDestroy, and every update() call rereads the cache.
 * Tapping the avatar offers camera or gallery after the permissions each SDK level needs are
 * granted. A gallery pick goes through the system photo picker, is resolved to a file path where
 * possible, and is cropped by UCrop. Logout is refused while a device is bound; otherwise it
 * clears the login keys and returns to the login screen.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BasePictureActivity;
import com.belrorio.HiwearPlus.base.permission.OnPermissionCallback;
import com.belrorio.HiwearPlus.base.permission.PermissionsMG;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.function.login.activity.NewLoginActivity;
import com.belrorio.HiwearPlus.function.userinfo.privacy.PrivacyManagerActivity;
import com.belrorio.HiwearPlus.function.userinfo.update.UpdateInfoUtils;
import com.belrorio.HiwearPlus.function.userinfo.update.UserListener;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.view.CusPermissionPop;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.yalantis.ucrop.UCrop;
import com.ys.module.log.LogUtils;
import com.ys.module.utils.ActivityCollectorUtils;
import com.ys.module.utils.ImageUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.panpf.sketch.SketchImageView;

public class AccountActivity extends BasePictureActivity implements UserListener {
    private LinearLayout titleLl;
    private TitleBar titleBar;
    private SketchImageView headImg;
    private TextView nicknameTv;
    private TextView emailTv;
    /**
     * mAccountHeadImg is found by the same id as headImg, so both fields refer to one view.
     */
    private View mAccountHeadImg, mAccountUserInfoRl, mAccountLoginSafeRl, mAccountLogoutLl;
    private CusPermissionPop cusPermissionPop;
    /**
     * The theme is chosen from the current skin before the content is set, because setTheme only
     * affects views inflated after the call.
     */
    @Override
    protected void beforeContent() {
        super.beforeContent();
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }
    @Override
    protected void init() {

        // In the light skin only, the status bar gets dark icons and the layout draws under it.
        // The check against M is needed because these flags exist from API 23.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT){
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }


        initViewIds();
        titleBar.setTitle(com.ys.module.R.string.account_number_text, ContextCompat.getColor(this, R.color.remarks_text_color));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);

        // Registering here makes any updateUserInfo broadcast, including the ones this screen
        // sends, call update() and reload the fields.
        UpdateInfoUtils.init().addListener(this);

        setInfo();
    }


    private void setInfo() {
        // The avatar is loaded from the saved path before the cache check, so it refreshes even
        // when the text fields come from the network.
        String headImgPath= ((String) SpUtils.getData("key_user_head_path",""));
        ImageUtils.loadHead(headImgPath,headImg,R.mipmap.ico_head_def);

        // A cached bean fills the text views with no request; only a missing bean starts
        // getUserInfo.
        UserInfoBean infoBean = SpUtils.getShareData("key_user_info", UserInfoBean.class);
        if (null == infoBean) {
            getUserInfo();
        } else {
            nicknameTv.setText(infoBean.getNickname());
            emailTv.setText(infoBean.getEmail());
        }
    }

    private void getUserInfo() {
        Map<String, String> map = Constans.getPubQueryMap();
        // The sign is computed over the public query parameters first and only then added under
        // "sign", so it is not part of its own input.
        map.put("sign", SignUtils.getSign(map, true));
        // The error callback is empty, so a failed request leaves the text views as they were and
        // caches nothing.
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getUserInfo(map), encodeInfoBean -> {
            UserInfoBean userInfoBean = encodeInfoBean.getDecodeInfo();
            if (null != userInfoBean) {
                nicknameTv.setText(userInfoBean.getNickname());
                emailTv.setText(userInfoBean.getEmail());
                //保存登录结果
                SpUtils.saveJsonData("key_user_info", userInfoBean);
                // Only with a bean saved: the listeners' update() comes back to setInfo(), which
                // would otherwise find no cache and ask again without end.
                UpdateInfoUtils.init().updateUserInfo();
            }
        }, error -> {

        });
    }

    private void click(View v) {
        // One handler serves all five clickable views, dispatched by view id.
        switch (v.getId()) {
            case R.id.account_head_img:
                new QMUIDialog.MenuDialogBuilder(this)
                        .addItem(getString(R.string.take_photos_text), (dialog, index) -> {
                            dialog.dismiss();
                            // The camera permissions depend on the API level: up to P (28) storage
                            // write is added; 29 and 30 add storage read; from S (31) only CAMERA
                            // is requested. For example, API 30 asks for CAMERA plus
                            // READ_EXTERNAL_STORAGE.
                            List<String> perms = new ArrayList<>();
                            perms.add(Manifest.permission.CAMERA);
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                            if (!PermissionsMG.isHasPermission(this, perms)){
                                // An explanation dialog comes before the system request. Its
                                // message mentions storage only below S, matching the list built
                                // above. The first button just dismisses; the second starts the
                                // request.
                                showPermissionDialog(getString(Build.VERSION.SDK_INT<Build.VERSION_CODES.S?R.string.take_photo_message_camera_sdcard:R.string.take_photo_message), dialogInterface -> {
                                    dialogInterface.dismiss();
                                }, (dialogInterface) -> {
                                    dialogInterface.dismiss();
                                    PermissionsMG.with(this).permission(perms).request(new OnPermissionCallback() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            // The camera opens only when every requested
                                            // permission was granted; a partial grant does
                                            // nothing.
                                            if(isAll){
                                                camera();
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            // A denial flagged quick sends the user to this app's
                                            // settings page; other denials do nothing further.
                                            if (quick) {
                                                PermissionsMG.OpenAppSetting(AccountActivity.this);
                                            }
                                        }
                                    });
                                });
                            } else {
                                camera();
                            }
                        }) .addItem(getString(R.string.local_select_photo_text), (dialog, index) -> {
                            dialog.dismiss();
                            List<String> perms = new ArrayList<>();
                            // From S on the list stays empty, so the photo picker opens with no
                            // permission step.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                            if(perms.size()>0){
                                if (!PermissionsMG.isHasPermission(this, perms)){
                                    showPermissionDialog(getString(R.string.permission_no_read_sdcard_msg), dialogInterface -> {
                                        dialogInterface.dismiss();
                                    }, (dialogInterface) -> {
                                        dialogInterface.dismiss();
                                        PermissionsMG.with(this).permission(perms).request(new OnPermissionCallback() {
                                            @Override
                                            public void hasPermission(List<String> granted, boolean isAll) {
                                                if(isAll){
                                                    pickImg();
                                                }
                                            }

                                            @Override
                                            public void noPermission(List<String> denied, boolean quick) {
                                                if (quick) {
                                                    PermissionsMG.OpenAppSetting(AccountActivity.this);
                                                }
                                            }
                                        });
                                    });
                                } else {
                                    pickImg();
                                }
                            } else {
                                pickImg();
                            }
                        })
                        .addItem(getString(R.string.cancenl), (dialog, index) -> dialog.dismiss())
                        .create()
                        .show();
                break;
            case R.id.account_user_info_rl:
                showActivity(UserInfoActivity.class);
                break;
            case R.id.account_login_safe_rl:
                showActivity(LoginSafeActivity.class);
                break;
            case R.id.account_login_privacy_manager:
                showActivity(PrivacyManagerActivity.class);
                break;
            case R.id.account_logout_ll:
                DeviceBean bean = SharePreferenceDevice.readShareDevice(MyApp.getApplication());
                // When a saved device is bound, a single-button notice is shown and no logout
                // happens. Otherwise a cancel-or-confirm dialog performs the logout.
                QMUIDialog.MessageDialogBuilder dialogBuilder = (bean != null && bean.isBandle()) ?
                        new QMUIDialog.MessageDialogBuilder(this)
                                .setTitle(R.string.hint_text)
                                .setMessage(R.string.msg_unbind_device_before_logout)
                                .addAction(R.string.text_confirm,
                                        (dialog, index) -> { dialog.dismiss(); }) :
                        new QMUIDialog.MessageDialogBuilder(this)
                                .setTitle(R.string.hint_text)
                                .setMessage(R.string.logout_confirm)
                                .addAction(R.string.cancenl, (dialog, index) -> { dialog.dismiss(); })
                                .addAction(R.string.text_confirm, (dialog, index) -> {
                                    dialog.dismiss();
                                    // All six login keys and the avatar path are removed. Without
                                    // this, the next setInfo would find the old user bean and show
                                    // stale data.
                                    SpUtils.clearShareData("key_user_account");
                                    SpUtils.clearShareData("key_last_login_time");
                                    SpUtils.clearShareData("key_user_info");
                                    SpUtils.clearShareData("key_login_uuid");
                                    SpUtils.clearShareData("key_login_authcode");
                                    SpUtils.clearShareData("key_user_head_path");
                                    Intent intent = new Intent(this, NewLoginActivity.class);
                                    // The login screen opens without a back button. finishOther
                                    // then closes every other activity, and finish closes this
                                    // one, so nothing is left to return to.
                                    intent.putExtra("showBackBtn",false);
                                    startActivity(intent);
                                    ActivityCollectorUtils.finishOther(NewLoginActivity.class);
                                    finish();
                                });
                QMUIDialog dialog = dialogBuilder.create();
                dialog.show();
                break;
        }
    }


    @Override
    protected void onImageSelect(List<LocalMedia> resultList) {
        // Only the first selected item is used; its cropped path becomes the displayed and saved
        // avatar before listeners are told.
        LocalMedia media = resultList.get(0);
        ImageUtils.loadHead(media.getCutPath(),headImg,R.mipmap.ico_head_def);
        SpUtils.saveData("key_user_head_path", media.getCutPath());
        UpdateInfoUtils.init().updateUserInfo();
    }

    @Override
    public void update() {
        // Each broadcast rereads the preferences, and requests from the network only when no bean
        // is cached.
        setInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the shared UpdateInfoUtils from calling a
        // destroyed activity.
        UpdateInfoUtils.init().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void handleCropResult(Intent result) {
        // A null result, such as a cancelled crop, is ignored and the current avatar stays.
        if (result == null) {
            return;
        }
        Uri resultUri = UCrop.getOutput(result);
        LogUtils.d("PhotoPicker handleCropResult URI: " + resultUri );
        ImageUtils.loadHead(resultUri.getPath(),headImg,R.mipmap.ico_head_def);

        try {
            // The output Uri string is turned into a java.io.File through java.net.URI so an
            // absolute path can be stored. A malformed Uri string is rethrown as RuntimeException.
            File resultFile = new File(new URI(resultUri.toString()));
            LogUtils.d("resultUri: " + resultFile.getAbsolutePath());
            SpUtils.saveData("key_user_head_path", resultFile.getAbsolutePath());
            UpdateInfoUtils.init().updateUserInfo();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

    }

    private void pickImg() {
        // If launching the system picker throws, the catch falls back to gallery() instead.
        try {
            // Launch the photo picker and let the user choose only images.
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } catch (Exception e) {
            // Photo Picker is unavailable
            e.printStackTrace();
            // 打开图库
            gallery();
        }
    }

    public ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    LogUtils.d("PhotoPicker Selected URI: " + uri);
                    // The crop output goes to the cache dir under a name built from the current
                    // millis, so successive picks write separate files.
                    String fileName = System.currentTimeMillis() + ".png";
                    LogUtils.d("PhotoPicker Selected URI: " + fileName);
                    String imgPath = parseImgPath(uri);
                    UCrop uCrop;
                    // When no file path can be resolved, whether empty or null, UCrop reads
                    // directly from the picker Uri; otherwise it reads the resolved file.
                    if(TextUtils.isEmpty(imgPath)){
                        uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), fileName)));
                    } else {
                        uCrop = UCrop.of(Uri.fromFile(new File(imgPath)), Uri.fromFile(new File(getCacheDir(), fileName)));
                    }
                    uCrop.withOptions(buildOptions());
                    // The crop starts under UCrop.REQUEST_CROP; the selected image reaches the
                    // avatar only through the crop result.
                    uCrop.start(this, UCrop.REQUEST_CROP);
                } else {
                    LogUtils.d("PhotoPicker No media selected");
                }
            });


    /**
     * 对Uri进行解析
     *
     * @param uri
     */
    private String parseImgPath(Uri uri) {
        Uri docUri;
        String imagePath = "";
        // 第一步先判断uri 是否document_uri
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            LogUtils.d("getDocumentId(uri) :" + docId);
            LogUtils.d("uri.getAuthority() " + uri.getAuthority());
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android,providers.downloads.documents".equals(uri.getAuthority())) {
                // For the authority string tested above, the numeric document id is appended to
                // the public downloads Uri and queried without a selection.
                docUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                imagePath = getImagePath(docUri, null);
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);

        }
        // The result may be "" when no branch ran, or null when the query found no row or failed;
        // pickMedia treats both as unresolved.
        LogUtils.d("imagePath: " + imagePath);
        return imagePath;
    }

    /**
     * 获取图片路径
     *
     * @param uri
     * @param selection
     * @return
     */
    public String getImagePath(Uri uri, String selection) {
        Cursor cursor = null;
        String path = null;
        try {
            // The DATA column is read from the first row only. Any exception is printed and yields
            // null, and the finally block closes the cursor on every path.
            cursor = getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return path;
    }


    private void goSetPermission() {
        // Opens this app's details page in system settings, identified by a package Uri built from
        // getPackageName.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void initViewIds() {
        // titleLl is looked up but not used elsewhere in this class; titleBar must be found before
        // init styles it.
        titleLl = findViewById(R.id.account_title);
        titleBar = findViewById(R.id.tb_title);
        headImg = findViewById(R.id.account_head_img);
        nicknameTv = findViewById(R.id.account_nickname_tv);
        emailTv = findViewById(R.id.account_email_tv);

        mAccountHeadImg = findViewById(R.id.account_head_img);
        mAccountUserInfoRl = findViewById(R.id.account_user_info_rl);
        mAccountLoginSafeRl = findViewById(R.id.account_login_safe_rl);
        mAccountLogoutLl = findViewById(R.id.account_logout_ll);

        // Every clickable view routes to click, which tells them apart by id.
        mAccountHeadImg.setOnClickListener(this::click);
        mAccountUserInfoRl.setOnClickListener(this::click);
        mAccountLoginSafeRl.setOnClickListener(this::click);
        mAccountLogoutLl.setOnClickListener(this::click);
        findViewById(R.id.account_login_privacy_manager).setOnClickListener(this::click);
    }

    @Override
    public int initColor() {
        return R.color.white;
    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_account;
    }
}
