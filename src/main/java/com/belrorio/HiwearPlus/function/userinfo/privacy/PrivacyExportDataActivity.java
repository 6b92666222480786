/*
 * Builds a health-data export after the user confirms a dialog. On a background thread it gathers
 * the stored profile, the device record and the local health tables into a map. JsonZipExporter
 * then writes each map entry as a JSON entry of one ZIP file. The file is exposed through a
 * FileProvider URI, and the system share chooser opens on the main thread. Which tables are
 * included depends on flags in BleDataUtils; step and track data are always included.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brirolor.feedback.dialog.FBMessageDialog;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.databaseMoudle.bo.BoServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.bp.BpServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.SleepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.sportmode.SportModeServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.temp.TempServiceImpl;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.ys.module.toast.ToastTool;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PrivacyExportDataActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    /**
     * Kept so that a repeated tap dismisses the previous dialog before a new one is built.
     */
    private FBMessageDialog messageDialog;

    @Override
    protected void init() {
        // Light skin: dark status-bar icons over a layout drawn under the bar, available only from
        // API 23.
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        bindView();
        // Title colour, back icon and background each follow the same light-skin test.
        titleBar.setTitle(
                getString(R.string.import_privacy_data),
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
        findViewById(R.id.btn_import).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_import:
                showMessageDialog()
                        .setTitleText(getString(R.string.import_privacy_data))
                        .setMessageText(getString(R.string.privacy_export_tip1))
                        .setOnCancelClickListener((fbMessageDialog, button) -> fbMessageDialog.dismiss())
                        .setConfirmText(getString(R.string.ok_text))
                        .setOnConfirmClickListener((fbMessageDialog, button) -> {
                            fbMessageDialog.dismiss();
                            // The queries and the ZIP run off the main thread; the share sheet
                            // and a failure's toast open on it.
                            new Thread(() -> {
                                try {
                                    // The device record and all database queries below are read on
                                    // this worker thread.
                                    DeviceBean deviceBean = SharePreferenceDevice.readShareDevice(PrivacyExportDataActivity.this);
                                    // The name is the app name, "_HealthExport_" and the date as
                                    // yyyyMMdd in the default locale, so a second export on the
                                    // same day reuses the name and overwrites the older ZIP in the
                                    // cache directory.
                                    String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                                    String zipFileName = getString(R.string.app_name) + "_HealthExport_" + dateStr + ".zip";
                                    // Each key becomes a ZIP entry name unchanged, and because
                                    // this is a HashMap the entry order is not fixed.
                                    Map<String, Object> dataMap = new HashMap<>();
                                    dataMap.put("personal_info", SpUtils.getShareData("key_user_info", UserInfoBean.class));
                                    dataMap.put("device", deviceBean);

                                    // Each optional table is added only when its BleDataUtils flag
                                    // is set; an absent key simply produces no entry.
                                    if (BleDataUtils.isShowHeartRate) {
                                        dataMap.put("heart_rate", HrServiceImpl.getInstance().listAllData());
                                    }

                                    if (BleDataUtils.isShowBloodPressure) {
                                        dataMap.put("blood_pressure", BpServiceImpl.getInstance().listAllData());
                                    }

                                    if (BleDataUtils.isShowSleep) {
                                        dataMap.put("sleep", SleepServiceImpl.getInstance().listAllData());
                                    }

                                    // Sport-mode data needs supportSportMode above 0 rather than a
                                    // boolean flag.
                                    if (BleDataUtils.supportSportMode > 0) {
                                        dataMap.put("sport_mode", SportModeServiceImpl.getInstance().listAllData());
                                    }

                                    // Step data is added with no feature check, as is the track
                                    // data below.
                                    dataMap.put("step", StepServiceImpl.getInstance().listAllData());

                                    if (BleDataUtils.isShowTemperature) {
                                        dataMap.put("temperature", TempServiceImpl.getInstance().listAllData());
                                    }

                                    if (BleDataUtils.isSupportBloodOxygen) {
                                        dataMap.put("blood_oxygen", BoServiceImpl.getInstance().listAllData());
                                    }
                                    dataMap.put("track", SportDataManagerFactory.getInstance().getSportDataManager().queryAll());
                                    // 导出所有数据为单个ZIP文件
                                    File zipFileResult = JsonZipExporter.exportMultipleToJsonZip(
                                            PrivacyExportDataActivity.this,
                                            dataMap,
                                            zipFileName
                                    );

                                    // The authority is the package name plus ".fileprovider"; it
                                    // must match a declared FileProvider that can serve the cache
                                    // directory, or getUriForFile throws.
                                    Uri zipUri = FileProvider.getUriForFile(
                                            PrivacyExportDataActivity.this,
                                            getApplicationContext().getPackageName() + ".fileprovider",
                                            zipFileResult
                                    );
                                    // The chooser must start on the main thread, so the URI and
                                    // name are captured and posted there.
                                    runOnUiThread(() -> shareZipFile(zipUri, zipFileName));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // An IOException from writing the ZIP is printed and reported
                                    // with privacy_export_fail on the main thread.
                                    runOnUiThread(() -> ToastTool.showNormalLong(this, R.string.privacy_export_fail));
                                }
                            }).start();
                        }).show();
                break;
        }
    }

    private FBMessageDialog showMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = new FBMessageDialog(this);
        return messageDialog;
    }

    /**
     * The application/zip type limits the chooser to apps that accept ZIP files, and the read
     * grant lets the chosen app open the content URI without its own storage access.
     */
    private void shareZipFile(Uri zipUri, String name) {
        // 创建分享，能分享到支持此格式的APP
        Intent intent = new Intent(Intent.ACTION_SEND).setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, zipUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 提示框
        startActivity(Intent.createChooser(intent, getString(R.string.share_file)));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_privacy_export;
    }
}
