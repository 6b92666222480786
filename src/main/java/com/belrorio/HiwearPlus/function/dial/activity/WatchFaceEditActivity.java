/*
 * Edits and sends a custom watch face: the user picks a background (system photo picker or
 * PictureSelector, cropped with UCrop), places the time block, chooses what shows above and below
 * it and its color, and then saves. Edits live in customizeBean, which is read from and written to
 * SpUtils. selectedColor and swatchesSelectColor hold the color as a preset index or, when
 * selectedColor is 9, a swatch index. Picked pictures go through setFilePath, which saves a
 * temporary BMP. Saving writes a settings command over BLE, and receiver handles the registered
 * broadcasts: the update action promotes the temporary BMP and either pushes it through
 * updateFaceBg or hands off to WatchFaceTimeEditActivity. Background size checks use the native
 * watchface library and ParTool, lowering quality in steps of 5 until the data fits a limit.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluetrum.abpartool.ParTool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BasePictureActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.CustomizeWatchFaceBean;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.ota.OTAUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.BitmapUtils;
import com.belrorio.HiwearPlus.utils.GlideEngine;
import com.belrorio.HiwearPlus.utils.ImageLoaderUtils;
import com.belrorio.HiwearPlus.utils.ImageTintUtils;
import com.belrorio.HiwearPlus.utils.ImageUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.belrorio.HiwearPlus.view.CoverView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;
import com.ys.module.view.MarqueeTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ycpermission.runchinaup.core.RequestPermissionInfo;
import ycpermission.runchinaup.core.YCPermissionRequester;
import ycpermission.runchinaup.core.callback.PermissionCallback;

/**
 * Reacts to BLE connection events only by closing its dialogs on disconnect, and to the permission
 * library's callbacks to reach the image picker. From its base class it overrides handleCropResult
 * and onImageSelect, and both feed a chosen picture into setFilePath.
 */
public class WatchFaceEditActivity extends BasePictureActivity implements BleStateListener, PermissionCallback {

    /**
     * Request codes for the activities this screen starts for a result. onActivityResult also
     * handles PictureConfig.CHOOSE_REQUEST from galleryPick, while PUSH_WATCH_FACE_BG_UPDATE only
     * triggers a reload of the saved bean.
     */
    private final int TIME_POSITION_REQUEST_CODE = 1000;
    private final int PAPER_REQUEST_CODE = 1001;
    private final int PUSH_WATCH_FACE_BG_UPDATE = 1002;
    private LinearLayout titleLl, timeAreaLl;
    private TitleBar titleBar;
    private QMUIRadiusImageView2 selectedImg;
    private TextView timePositionTv;
    private MarqueeTextView timeAboveTv, timeBelowTv, resetTv;
    private RadioGroup textColorRg;
    private ImageView timeAboveImg, timeBelowImg, timeImg, idImg;
    private View mWatchFaceEditTimePositionRl;
    private View mWatchFaceEditSelectTv;
    private View mWatchFaceEditAboveTimeRl;
    private View mWatchFaceEditBelowTimeRl;
    private View mWatchFaceEditResetTv, mWatchFaceEditTextSwatchesRb, mWatchFaceEditSaveTv;
    /**
     * Preview frame. setCircle(true) is applied when deviceScreenShape is 2, and setTimeArea gives
     * it fixed dp sizes for most resolution codes.
     */
    private CoverView previewRl;
    /**
     * Index into positionItems, 0 to 2. It only matters where the three-choice position dialog is
     * used, and onClick maps it to timeY 20, 57 or 92.
     */
    private int timePosition = 0;
    /**
     * timeList is built in full and then loses the entries the device does not support, so
     * positions in otherItems are not the fixed codes stored in the bean; getConvertWhich and
     * getWhichOf translate between the two.
     */
    private List<String> timeList;
    private String[] otherItems;
    /**
     * colors holds color resource ids indexed by selectedColor 0 to 8 for tinting the preview.
     * swatchesColors holds color values indexed by swatchesSelectColor, 13 to each RadioGroup row.
     */
    private int[] colors, swatchesColors;
    /**
     * 0 when the background came from a picker and crop, 1 when it came from OnlinePaperActivity.
     * updateFaceBg and the receiver use it to choose between encoding the BMP here and reading the
     * stored watchBg.bin.
     */
    private int paperCode = 0;
    private PictureSelectorStyle selectorStyle;
    private String[] positionItems;
    private CustomizeWatchFaceBean customizeBean;
    /**
     * Loading dialog shown while a settings write waits. receiver, onDisConnected and the
     * failed-write branch of onClick close it.
     */
    private QMUITipDialog tipDialog;
    private BottomSheetDialog swatchesDialog;
    private View bottomSheetView;
    /**
     * Filled by initBottomSheet in layout order. A swatch index is (position in this list) × 13 +
     * child index, so the order of the adds must match swatchesColors.
     */
    private List<RadioGroup> swatchesRgs = new ArrayList<>();
    private RelativeLayout timePositionRl;
    /**
     * Push progress dialog, 0 to 100, not cancelable. It is closed on finish, error, a too-large
     * picture, disconnect or destroy.
     */
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * 24-bit RGB values in the same order as colors and the preset radio buttons. Utils.getRGB565
     * converts one before it is stored in the bean, and initShow compares converted values to find
     * which preset was saved.
     */
    private int[] colorValues = {0xffffff, 0x080808, 0xf7d717, 0xf78f4f, 0xf76f7f, 0xb787e7, 0x67a7f7, 0x7fe7df, 0x7fe797};
    /**
     * -1 means no choice yet, 0 to 8 a preset in colorValues, and 9 the swatch button, in which
     * case swatchesSelectColor decides the color.
     */
    private int selectedColor = -1;
    /**
     * Index into swatchesColors. Example: 30 lies in RadioGroup 30 / 13 = 2, at child 30 % 13 = 4.
     */
    private int swatchesSelectColor = 0;
    /**
     * Re-entry guard for selected(). It is set to false while code clears or checks swatch groups
     * itself. The change callbacks those calls raise then return at once instead of clearing other
     * groups and overwriting swatchesSelectColor.
     */
    private boolean isSwatchesClear = true;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_watch_face_edit;
    }

    /**
     * The global layout listener in init runs on every layout pass, and this flag limits its body
     * to the first one.
     */
    private boolean isViewLoaded = false;

    /**
     * Sets up the screen in an order the later steps rely on. Views are looked up first.
     * otherItems and the swatch groups are built before initShow, which indexes both. The bean is
     * read from SpUtils before initShow replaces a missing one. The color listener is attached
     * only after initShow, so the preset check done there does not pass through it.
     */
    @Override
    protected void init() {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, hence the version check. The layout
        // then extends under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViewIds();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_fff5));
        titleBar.setTitle(R.string.text_diy_dial, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        selectorStyle = new PictureSelectorStyle();
        // The order must match colorValues and the selectedColor values set by the group listener
        // below: white 0, black 1, yellow 2, orange 3, red 4, purple 5, blue 6, indigo 7, green 8.
        colors = new int[]{
                R.color.watch_face_text_white,
                R.color.watch_face_text_black,
                R.color.watch_face_text_yellow,
                R.color.watch_face_text_orange,
                R.color.watch_face_text_red,
                R.color.watch_face_text_purple,
                R.color.watch_face_text_blue,
                R.color.watch_face_text_indigo,
                R.color.watch_face_text_green
        };
        // Read once. Its length and order define the swatch grid that swatchesSelectColor
        // addresses.
        swatchesColors = getResources().getIntArray(R.array.watch_face_time_swatches_arr);
        // The list starts with all five items and removes unsupported ones by display string.
        // Example: without sleep support, otherItems is hide, date, heart rate, step, so position
        // 2 stands for code 3.
        timeList = new ArrayList<>();
        timeList.add(getString(R.string.watch_face_time_other_hide));
        timeList.add(getString(R.string.watch_face_time_other_date));
        timeList.add(getString(R.string.watch_face_time_other_sleep));
        timeList.add(getString(R.string.watch_face_time_other_hr));
        timeList.add(getString(R.string.watch_face_time_other_step));
        if (!BleDataUtils.isShowDiyTimeStep) {
            timeList.remove(getString(R.string.watch_face_time_other_step));
        }
        if (!BleDataUtils.isShowHeartRate) {
            timeList.remove(getString(R.string.watch_face_time_other_hr));
        }
        if (!BleDataUtils.isShowSleep) {
            timeList.remove(getString(R.string.watch_face_time_other_sleep));
        }
        otherItems = timeList.toArray(new String[0]);
        positionItems = new String[]{
                getString(R.string.watch_face_time_top),
                getString(R.string.watch_face_time_center),
                getString(R.string.watch_face_time_bottom)};
        // The swatch sheet is inflated once and reused, so its RadioGroups keep their checks
        // between showings.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_watch_face_swatches, null);
        swatchesDialog = new BottomSheetDialog(this);
        swatchesDialog.setContentView(bottomSheetView);
        // Must run before initShow, which indexes swatchesRgs.
        initBottomSheet();
        // Screen shape 2 switches the preview to a circle.
        if (BleDataUtils.deviceScreenShape == 2) {
            previewRl.setCircle(true);
        }
        // Null until a bean has been saved, in which case initShow starts from a new
        // CustomizeWatchFaceBean.
        customizeBean = SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class);
        initShow();
        // Only runs for checks made after init. initShow checked its button before this listener
        // was attached and tinted the preview itself.
        textColorRg.setOnCheckedChangeListener((group, checkedId) -> {
            // clearCheck reports -1, which matches no case, so selectedColor keeps its previous
            // value.
            switch (checkedId) {
                case R.id.watch_face_edit_text_black_rb:
                    selectedColor = 1;
                    break;
                case R.id.watch_face_edit_text_blue_rb:
                    selectedColor = 6;
                    break;
                case R.id.watch_face_edit_text_green_rb:
                    selectedColor = 8;
                    break;
                case R.id.watch_face_edit_text_indigo_rb:
                    selectedColor = 7;
                    break;
                case R.id.watch_face_edit_text_orange_rb:
                    selectedColor = 3;
                    break;
                case R.id.watch_face_edit_text_purple_rb:
                    selectedColor = 5;
                    break;
                case R.id.watch_face_edit_text_red_rb:
                    selectedColor = 4;
                    break;
                case R.id.watch_face_edit_text_swatches_rb:
                    selectedColor = 9;
                    break;
                case R.id.watch_face_edit_text_white_rb:
                    selectedColor = 0;
                    break;
                case R.id.watch_face_edit_text_yellow_rb:
                    selectedColor = 2;
                    break;
            }
            // Index 9 has no entry in colors. Swatch tints are applied by selected() and
            // setTimeTextColor instead. -1 (nothing chosen yet, when clearCheck fires this) has no
            // tint either.
            if (selectedColor < 9 && selectedColor != -1) {
                ImageTintUtils.changeImageTint(this,
                        timeImg,
                        colors[selectedColor]);
                // The above and below icons are re-tinted too, because setOtherItemImg applies the
                // current selectedColor.
                setOtherItemImg(timeAboveImg, customizeBean.getAboveTime());
                setOtherItemImg(timeBelowImg, customizeBean.getBelowTime());
            }
        });
        // The ack, update and picture-too-large actions all go to receiver.
        IntentFilter intentFilter = new IntentFilter("com.belrorio.HiwearPlus.custom_watch_face_ack");
        intentFilter.addAction("com.belrorio.HiwearPlus.custom_watch_face_update");
        intentFilter.addAction("com.belrorio.HiwearPlus.watch_face_pic_too_large");
        // The registerReceiver overload that takes flags exists from API 26. RECEIVER_NOT_EXPORTED
        // keeps the receiver out of reach of other apps' broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        // Not cancelable, so it stays up until a broadcast, a disconnect or a failed write closes
        // it.
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        tipDialog.setCancelable(false);
        // previewRl has no size before the first layout, so the sizing of idImg waits for this
        // callback.
        idImg.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!isViewLoaded) {
                isViewLoaded = true;
                // 在这里，previewRl.getWidth()和previewRl.getHeight()将返回正确的值
                if (BleDataUtils.deviceResolutionRatio == 2) {
                    idImg.setVisibility(View.VISIBLE);
                    // Example: a preview of 200 × 400 px gives idImg 360 × 720 px, centered in its
                    // parent.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getWidth() * 1.8f), (int) (previewRl.getHeight() * 1.8f));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    idImg.setLayoutParams(params);
                }
                Log.e("init: ", "宽高===" + selectedImg.getMeasuredWidth() + "===" + selectedImg.getMeasuredHeight());
            }
        });
        // The progress bar is inflated once and reused for every push. updateFaceBg resets it to
        // 0.
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        progressBar = inflate.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.watch_face_pushing)
                .setView(inflate)
                .setCancelable(false)
                .create();
        // Registered here and removed in onDestroy, so only disconnects that happen while this
        // screen lives close its dialogs.
        MBleManager.getInstance().addConnectStateListener(this);
        // INVISIBLE rather than GONE, so the layout keeps the button's space.
        resetTv.setVisibility(BleDataUtils.isSupportDiyRdefault ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Redraws the editor from customizeBean: item labels, time position, color checks, icons,
     * background and time block. It also runs after a reset and after a too-large dialog sets
     * bgUpdate 2, so it is written to be called repeatedly on the same bean.
     */
    private void initShow() {
        if (customizeBean != null) {
            // The stored codes are found in the list, which lacks the hidden features. A code this
            // device does not offer falls back to 0 (hide), and the bean is updated to match.
            int above = getWhichOf(customizeBean.getAboveTime());
            int below = getWhichOf(customizeBean.getBelowTime());
            if (above == 0)
                customizeBean.setAboveTime(0);
            if (below == 0)
                customizeBean.setBelowTime(0);
            timeAboveTv.setText(otherItems[above]);
            timeBelowTv.setText(otherItems[below]);
            // Only resolution code 2 maps the stored timeY back to a position. Any other timeY
            // leaves timePosition and its label as they were.
            if (BleDataUtils.deviceResolutionRatio == 2) {
                int timeY = customizeBean.getTimeY();
                switch (timeY) {
                    case 20:
                        timePosition = 0;
                        timePositionTv.setText(getString(R.string.watch_face_time_top));
                        break;
                    case 57:
                        timePosition = 1;
                        timePositionTv.setText(getString(R.string.watch_face_time_center));
                        break;
                    case 92:
                        timePosition = 2;
                        timePositionTv.setText(getString(R.string.watch_face_time_bottom));
                        break;
                }
            } else if (BleDataUtils.deviceResolutionRatio == 7) {
                timePositionRl.setVisibility(View.GONE);
            }
            // The first preset whose RGB565 value equals the stored color wins. On the first call
            // the group listener is not attached yet, so the tint is applied here directly.
            for (int i = 0; i < colorValues.length; i++) {
                if (customizeBean.getColor() == Utils.getRGB565(colorValues[i])) {
                    selectedColor = i;
                    ((RadioButton) textColorRg.getChildAt(selectedColor)).setChecked(true);
                    ImageTintUtils.changeImageTint(this,
                            timeImg,
                            colors[selectedColor]);
                    setOtherItemImg(timeAboveImg, customizeBean.getAboveTime());
                    setOtherItemImg(timeBelowImg, customizeBean.getBelowTime());
                    break;
                }
            }
            // No preset matched, so the stored color is treated as a swatch. When no swatch
            // matches either, swatchesSelectColor keeps its current value, which is 0 on a first
            // load.
            if (selectedColor == -1) {
                selectedColor = 9;
                ((RadioButton) textColorRg.getChildAt(selectedColor)).setChecked(true);
                for (int i = 0; i < swatchesColors.length; i++) {
                    if (customizeBean.getColor() == Utils.getRGB565(swatchesColors[i])) {
                        swatchesSelectColor = i;
                        setTimeTextColor(swatchesColors[swatchesSelectColor]);
                        break;
                    }
                }
                LogUtils.e("swatchesSelectColor == " + swatchesSelectColor);
                // With the guard down, the clearCheck and setChecked callbacks below return early
                // in selected(), so the swatchesSelectColor found above is kept.
                isSwatchesClear = false;
                for (RadioGroup swatchesRg : swatchesRgs) {
                    swatchesRg.clearCheck();
                }
                ((RadioButton) swatchesRgs.get(swatchesSelectColor / 13).getChildAt(swatchesSelectColor % 13)).setChecked(true);
                isSwatchesClear = true;
            }
            // Runs again after the color state is settled, so both icons carry the final tint.
            setOtherItemImg(timeAboveImg, customizeBean.getAboveTime());
            setOtherItemImg(timeBelowImg, customizeBean.getBelowTime());
            // bgUpdate is 0 after a finished push, 1 after a new picture or a failed push, and 2
            // after a reset or a too-large result. Only 2 shows a built-in face resource. The
            // other values show the last saved background BMP, if that file exists.
            if (customizeBean.getBgUpdate() != 2) {
                File file = new File(getFilesDir() + "/watch face/" + SpUtils.getData("key_watch_face_paper", "") + ".bmp");
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // setFilePath stores shape 4 pictures turned by 90°, so they are turned back
                    // for the preview.
                    if (BleDataUtils.deviceScreenShape == 4) {
                        bitmap = BitmapUtils.rotateBitmap(bitmap, -90f);
                    }
                    selectedImg.setImageBitmap(bitmap);
                }
            } else {
                // Builds a mipmap name from the resolution code and the face code. Example: code 3
                // with face code 7 gives watch_face_3_7. getIdentifier returns 0 when no such
                // resource exists, and a default face is shown instead.
                String resName;
                switch (BleDataUtils.deviceResolutionRatio) {
                    case 1:
                        resName = "watch_face_" + customizeBean.getFaceCode();
                        break;
                    case 2:
                        resName = "watch_face_80_" + customizeBean.getFaceCode();
                        break;
                    default:
                        resName = "watch_face_" + BleDataUtils.deviceResolutionRatio + "_" + customizeBean.getFaceCode();
                        break;
                }
                int resourceId = getResources().getIdentifier(resName, "mipmap", getPackageName());
                if (resourceId != 0)
                    selectedImg.setImageResource(resourceId);
                else {
                    if (BleDataUtils.deviceResolutionRatio != 2) {
                        selectedImg.setImageResource(R.mipmap.watch_face_8000);
                    } else {
                        selectedImg.setImageResource(R.mipmap.img_default_dial_2);
                    }
                }
            }
        } else {
            customizeBean = new CustomizeWatchFaceBean();
        }
        setTimeArea();
    }

    static {
        // The two native methods below work only once this library is loaded. If loading fails,
        // the class cannot be initialized.
        System.loadLibrary("watchface");
    }

    /**
     * getFaceFilePath calls it with the length returned by its last getPicLen call, at the final
     * quality.
     */
    public native int getPicData(int[] data, int dataLen);

    /**
     * Returns a length in bytes for the pixels at w × h. getFaceFilePath divides it by 1024 and
     * compares the result with a limit in KB.
     */
    public native int getPicLen(int[] data, int w, int h);


    /**
     * Turns a BMP into the device's background binary. It decodes the file as RGB565, finds the
     * size limit and lowers quality until the encoded length fits. It then unpacks the native ints
     * into bytes and writes them to watchBg.bin. Returns that file's path, or null when even
     * quality 5 is too large.
     */
    private String getFaceFilePath(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        int defaultPaperSize;
        // The reported default paper size is in bytes and becomes whole KB here, e.g. 40960 gives
        // 40. Without a report, the per-resolution limits below apply.
        if (watchFaceBean != null) {
            defaultPaperSize = watchFaceBean.getDefaultPaperSize() / 1024;
        } else if (BleDataUtils.deviceResolutionRatio == 1) {
            defaultPaperSize = 116;
        } else if (BleDataUtils.deviceResolutionRatio == 2) {
            defaultPaperSize = 32;
        } else if (BleDataUtils.deviceResolutionRatio < 16) {
            defaultPaperSize = 30;
        } else {
            // No size is known for the larger screens until the watch reports one, so the picture
            // is not held to a limit here, as compressParData does without a report.
            defaultPaperSize = Integer.MAX_VALUE;
        }
        // Quality steps 100, 95, …, 5, at most 20 encodings. Integer division rounds down, so
        // 31743 bytes count as 30 KB and pass a 30 KB limit. Example: with limit 30 and 45000
        // bytes at quality 100 (43 KB), the loop goes on to 95 and lower until the length is 31743
        // or less.
        int quality = 100;
        int len = getBufferLength(bitmap, quality);
        while (len / 1024 > defaultPaperSize && quality > 5) {
            quality -= 5;
            len = getBufferLength(bitmap, quality);
        }
        // The length is computed again at the final quality so that the buffer size matches
        // the encoding that passed, or failed, the limit. If it still exceeds the limit at quality
        // 5, the method returns null and callers show the too-large dialog.
        int bufferLen = getBufferLength(bitmap, quality);
        if (bufferLen / 1024 > defaultPaperSize) {
            return null;
        }
        LogUtils.e("bufferLen == " + bufferLen);
        int[] buf = new int[bufferLen];
        getPicData(buf, bufferLen);
        byte[] binData = new byte[bufferLen];
        int index = 0;
        int word;
        // each int of the native buffer holds four little-endian bytes
        while (index < binData.length) {
            // The loop only moves index in steps of four, so index % 4 is always 0 and wordIndex is
            // simply index / 4. Example: bufferLen 10 gives ints 0 and 1 as bytes 0–7, then index 8
            // fails the +4 test and the else branch copies the two low bytes of int 2.
            int wordIndex = index / 4 + index % 4;
            if (index + 4 <= binData.length) {
                word = buf[wordIndex];
                binData[index++] = (byte) (word & 0xff);
                binData[index++] = (byte) ((word & 0xff00) >> 8);
                binData[index++] = (byte) ((word & 0xff0000) >> 16);
                binData[index++] = (byte) ((word & 0xff000000) >> 24);
            } else {
                // Only the final partial int is handled here. bufferLen % 4 says how many low-order
                // bytes of it belong to the payload. The default case cannot be reached, because a
                // multiple of four never enters the else branch.
                switch (bufferLen % 4) {
                    case 1:
                        word = buf[wordIndex];
                        binData[index++] = (byte) (word & 0xff);
                        break;
                    case 2:
                        word = buf[wordIndex];
                        binData[index++] = (byte) (word & 0xff);
                        binData[index++] = (byte) ((word & 0xff00) >> 8);
                        break;
                    case 3:
                        word = buf[wordIndex];
                        binData[index++] = (byte) (word & 0xff);
                        binData[index++] = (byte) ((word & 0xff00) >> 8);
                        binData[index++] = (byte) ((word & 0xff0000) >> 16);
                        break;
                    default:
                        break;
                }
            }
        }
        // Any earlier watchBg.bin is removed first. The paperCode 1 branch of updateFaceBg reads a
        // file at this same path.
        File file = new File(MyApp.getApplication().getFilesDir() + "/watch face/watchBg.bin");
        if (file.exists()) {
            file.delete();
        }
        try {
            // Mode rwd writes content through to storage on each write. A failed write is only
            // logged, and the path is still returned.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.write(binData);
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Main-looper handler for the push watchdog, so timeoutRun and its cancellations run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports a failed push when no progress has arrived in time. updateFaceBg reschedules it, and
     * finish, error and onDestroy cancel it.
     */
    private Runnable timeoutRun = new Runnable() {
        @Override
        public void run() {
            otaError();
        }
    };

    /**
     * Pushes the background to the device through OTAUtils and shows progress in progressDialog.
     * The caller shows the dialog, and every failure path here dismisses it. The content comes
     * from getFaceFilePath when paperCode is 0, or from the stored watchBg.bin when it is 1.
     */
    private void updateFaceBg(String path) {
        progressBar.setProgress(0);
        OTAUtils otaUtils;
        LogUtils.e("updateFaceBg paperCode == " + paperCode);
        // A too-large picture ends here. Confirming the dialog falls back to the built-in face by
        // setting bgUpdate 2 and redrawing.
        if (paperCode == 0) {
            String faceFilePath = getFaceFilePath(path);
            if (faceFilePath == null) {
                progressDialog.dismiss();
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle(R.string.text_pic_too_large)
                        .addAction(R.string.text_confirm, (dialog, index) -> {
                            customizeBean.setBgUpdate(2);
                            initShow();
                            dialog.dismiss();
                        })
                        .create().show();
                return;
            }
            // Here OTAUtils gets a file path and a label. The paperCode 1 branch passes raw bytes
            // instead.
            otaUtils = new OTAUtils(this, (byte) 2, (byte) 1, faceFilePath, getString(R.string.device_synchronous_text), false, BleDataUtils.is8Bytes);
        } else {
            // The file is read as text lines joined without line breaks and then decoded by
            // StringUtils.decodeInfoToBytes. A read error, a null result or an empty result goes
            // to paperError, which also disconnects.
            StringBuilder builder = new StringBuilder();
            byte[] content = null;
            try {
                File urlFile = new File(getFilesDir() + "/watch face/watchBg.bin");
                // 打开文件输入流
                InputStream inputStream = new FileInputStream(urlFile);
                // 读取数据到字符串构建器
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // 关闭流
                inputStream.close();
            } catch (Exception e) {
                paperError();
                return;
            }
            content = StringUtils.decodeInfoToBytes(builder.toString());
            if (content == null || content.length == 0) {
                paperError();
                return;
            }
            otaUtils = new OTAUtils(this, (byte) 2, (byte) 1, content, "", false);
        }
        // The watchdog allows 60 s for the first progress report, and each later report shortens
        // the wait to 10 s.
        handler.removeCallbacks(timeoutRun);
        handler.postDelayed(timeoutRun, 60 * 1000);
        otaUtils.setCallback(new OTAUtils.Callback() {
            @Override
            public void progress(int progress) {
                // Every report pushes the deadline 10 s further, so a transfer fails only while it
                // is stalled.
                handler.removeCallbacks(timeoutRun);
                handler.postDelayed(timeoutRun, 10 * 1000);
                // The bar is a view, so the update is posted to the UI thread.
                runOnUiThread(() -> {
                    progressBar.setProgress(progress);
                });
            }

            @Override
            public void OTAFinish() {
                // Cancels the watchdog. Then, on the UI thread, it marks the bean bgUpdate 0 and
                // saves it, so initShow later shows the saved BMP. Task "5" is updated only when
                // isTaskReceive reports it.
                handler.removeCallbacks(timeoutRun);
                runOnUiThread(() -> {
                    if (AppConfig.getInstance().isTaskReceive("5"))
                        AppConfig.getInstance().setTask("5", "1");
                    customizeBean.setBgUpdate(0);
                    SpUtils.saveJsonData("key_customize_watch_face_setting", customizeBean);
                    progressDialog.dismiss();
                    ToastTool.showNormalLong(WatchFaceEditActivity.this, R.string.contact_synchronize_success);
                });
            }

            @Override
            public void OTAError() {
                // Without this, the pending watchdog would later call otaError again for the same
                // failure.
                handler.removeCallbacks(timeoutRun);
                otaError();
            }
        });
    }

    /**
     * Marks the background as still pending (bgUpdate 1) unless the built-in face was chosen (2).
     * Either way it saves the bean, closes the progress dialog and shows a failure toast.
     */
    private void otaError() {
        // 在主线程中执行UI操作
        runOnUiThread(() -> {
            if (customizeBean.getBgUpdate() != 2) {
                customizeBean.setBgUpdate(1);
            }
            SpUtils.saveJsonData("key_customize_watch_face_setting", customizeBean);
            progressDialog.dismiss();
            ToastTool.showNormalLong(WatchFaceEditActivity.this, R.string.contact_synchronize_fail);
        });
    }

    /**
     * Same as otaError, and it also drops the BLE connection. It is used when the stored wallpaper
     * data cannot be read or decoded.
     */
    private void paperError() {
        // 在主线程中执行UI操作
        runOnUiThread(() -> {
            MBleManager.getInstance().disconnect();
            if (customizeBean.getBgUpdate() != 2) {
                customizeBean.setBgUpdate(1);
            }
            SpUtils.saveJsonData("key_customize_watch_face_setting", customizeBean);
            progressDialog.dismiss();
            ToastTool.showNormalLong(WatchFaceEditActivity.this, R.string.contact_synchronize_fail);
        });
    }


    /**
     * Compresses the bitmap at the given quality, reads its pixels and asks the native code for
     * the encoded length at the device screen size. Codes with no case, such as 1, 5 and 6, use
     * 240 × 240. Several cases change only the height and keep width 240, e.g. code 13 gives 240 ×
     * 297.
     */
    private int getBufferLength(Bitmap bitmap, int quality) {
        Bitmap resizedBitmap = BitmapUtils.compressImage(bitmap, quality);
        int[] pixelData = BitmapUtils.getPicturePixel(resizedBitmap);
        int screenWidth = 240, screenHeight = 240;
        switch (BleDataUtils.deviceResolutionRatio) {
            case 2:
                screenWidth = 80;
                screenHeight = 160;
                break;
            case 3:
                screenWidth = 128;
                screenHeight = 128;
                break;
            case 4:
                screenHeight = 280;
                break;
            case 7:
                screenWidth = 160;
                screenHeight = 80;
                break;
            case 8:
                screenWidth = 128;
                screenHeight = 160;
                break;
            case 9:
                screenHeight = 320;
                screenWidth = 172;
                break;
            case 13:
                screenHeight = 297;
                break;
            case 10:
                screenHeight = 286;
                break;
            case 11:
                screenHeight = 284;
                break;
            case 12:
                screenHeight = 283;
                break;
            case 14:
                screenHeight = 288;
                break;
            case 15:
                screenHeight = 292;
                break;
            case 16:
                screenHeight = 298;
                break;
            case 17:
                screenWidth = 360;
                screenHeight = 360;
                break;
            case 19:
                screenWidth = 200;
                screenHeight = 320;
                break;
        }
        return getPicLen(pixelData, screenWidth, screenHeight);
    }

    /**
     * A null action is ignored. Any other action, even one with no case below, first closes the
     * loading dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;
            LogUtils.e("receiver isSetSuccess == true");
            tipDialog.dismiss();
            switch (action) {
                // Settings are saved locally only once acknowledged, so a failed write leaves the
                // earlier saved bean in place. The success toast is skipped while bgUpdate is 1,
                // the state left after a new picture or a failed push.
                case "com.belrorio.HiwearPlus.custom_watch_face_ack":
                    SpUtils.saveJsonData("key_customize_watch_face_setting", customizeBean);
                    if (customizeBean.getBgUpdate() != 1)
                        ToastTool.showNormalLong(WatchFaceEditActivity.this, getString(R.string.setting_success_text));
                    break;
                case "com.belrorio.HiwearPlus.custom_watch_face_update":
                    // setFilePath saved the temp name as seconds plus "Temp". Removing "Temp"
                    // gives the final name, e.g. 1234Temp becomes 1234. The final name is stored
                    // first and any old final file is deleted. The temp BMP is then copied over
                    // with FileChannel.transferTo, and a copy error is only logged.
                    String paperTemp = (String) SpUtils.getData("key_watch_face_paper_temp", "");
                    String paperPath = paperTemp.replace("Temp", "");
                    File oldFile = new File(getFilesDir() + "/watch face/" + paperTemp + ".bmp");
                    File newFile = new File(getFilesDir() + "/watch face/" + paperPath + ".bmp");
                    SpUtils.saveData("key_watch_face_paper", paperPath);
                    if (newFile.exists())
                        newFile.delete();
                    try {
                        FileInputStream fis = new FileInputStream(oldFile);
                        FileOutputStream fos = new FileOutputStream(newFile);
                        FileChannel iChannel = fis.getChannel();
                        FileChannel oChannel = fos.getChannel();
                        iChannel.transferTo(0, iChannel.size(), oChannel);
                        fis.close();
                        iChannel.close();
                        fos.flush();
                        fos.close();
                        oChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("onReceive: " + BleDataUtils.deviceResolutionRatio);
                    // Resolution codes 2, 7 and 8, and any is565Bmp device, push the background
                    // straight away. The rest hand off to WatchFaceTimeEditActivity with isPush
                    // set, carrying the current layout and colors.
                    if (BleDataUtils.deviceResolutionRatio == 2 || BleDataUtils.deviceResolutionRatio == 7 || BleDataUtils.deviceResolutionRatio == 8 || BleDataUtils.is565Bmp) {
                        progressDialog.show();
                        updateFaceBg(newFile.getAbsolutePath());
                    } else {
                        String filePath = null;
                        // Only picker backgrounds (paperCode 0) are encoded here. Online ones go
                        // on without a filePath extra.
                        if (paperCode == 0) {
                            filePath = getFaceFilePath(newFile.getAbsolutePath());
                            if (filePath == null) {
                                progressDialog.dismiss();
                                new QMUIDialog.MessageDialogBuilder(WatchFaceEditActivity.this)
                                        .setTitle(R.string.text_pic_too_large)
                                        .addAction(R.string.text_confirm, (dialog, index) -> {
                                            customizeBean.setBgUpdate(2);
                                            initShow();
                                            dialog.dismiss();
                                        })
                                        .create().show();
                                return;
                            }
                        }
                        Intent pushIntent = new Intent(WatchFaceEditActivity.this, WatchFaceTimeEditActivity.class);
                        pushIntent.putExtra("isPush", true);
                        pushIntent.putExtra("paperCode", paperCode);
                        if (paperCode == 0)
                            pushIntent.putExtra("filePath", filePath);
                        pushIntent.putExtra("aboveTime", customizeBean.getAboveTime());
                        pushIntent.putExtra("belowTime", customizeBean.getBelowTime());
                        pushIntent.putExtra("timeX", customizeBean.getTimeX());
                        pushIntent.putExtra("timeY", customizeBean.getTimeY());
                        pushIntent.putExtra("watchFaceCode", customizeBean.getBgUpdate());
                        pushIntent.putExtra("selectedColor", selectedColor);
                        pushIntent.putExtra("swatchesSelectColor", swatchesSelectColor);
                        // onActivityResult handles its result by reloading the bean from SpUtils.
                        startActivityForResult(pushIntent, PUSH_WATCH_FACE_BG_UPDATE);
                    }
                    break;
                // Shows a message only. Unlike the other too-large dialogs, confirming does not
                // switch to the built-in face.
                case "com.belrorio.HiwearPlus.watch_face_pic_too_large":
                    new QMUIDialog.MessageDialogBuilder(WatchFaceEditActivity.this)
                            .setTitle(R.string.text_pic_too_large)
                            .addAction(R.string.text_confirm, (dialog, index) -> dialog.dismiss())
                            .create().show();
                    break;
            }
        }
    };

    /**
     * Single click handler for all views wired in initViewIds, dispatched by view id.
     */
    private void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.watch_face_edit_time_position_rl) {
            // Codes 2, 5 and 7 offer three fixed positions. Other codes open
            // WatchFaceTimeEditActivity for free placement, and its result arrives under
            // TIME_POSITION_REQUEST_CODE.
            if (BleDataUtils.deviceResolutionRatio == 2 || BleDataUtils.deviceResolutionRatio == 5 || BleDataUtils.deviceResolutionRatio == 7) {
                new QMUIDialog.CheckableDialogBuilder(WatchFaceEditActivity.this).setCheckedIndex(timePosition)
                        .addItems(positionItems, (dialog, which) -> {
                            timePositionTv.setText(positionItems[which]);
                            timePosition = which;
                            if (which == 0) {
                                // Only timeY changes, and timeX stays as it was. setTimeArea then
                                // moves the preview block.
                                customizeBean.setTimeY(20);
                            } else if (which == 1) {
                                customizeBean.setTimeY(57);
                            } else if (which == 2) {
                                customizeBean.setTimeY(92);
                            }
                            setTimeArea();
                            dialog.dismiss();
                        })
                        .create().show();
            } else {
                Intent intent = new Intent(WatchFaceEditActivity.this, WatchFaceTimeEditActivity.class);
                intent.putExtra("aboveTime", customizeBean.getAboveTime());
                intent.putExtra("belowTime", customizeBean.getBelowTime());
                intent.putExtra("timeX", customizeBean.getTimeX());
                intent.putExtra("timeY", customizeBean.getTimeY());
                intent.putExtra("watchFaceCode", customizeBean.getBgUpdate());
                intent.putExtra("selectedColor", selectedColor);
                intent.putExtra("swatchesSelectColor", swatchesSelectColor);
                startActivityForResult(intent, TIME_POSITION_REQUEST_CODE);
            }
        } else if (viewId == R.id.watch_face_edit_select_tv) {
            // Item 0 is always the local picture. The online wallpaper entry is listed second only
            // when isSupportDiyOnlineWpaper is false.
            if (BleDataUtils.isChoosePaper) {
                String[] items = BleDataUtils.isSupportDiyOnlineWpaper ? new String[]{getString(R.string.watch_face_edit_select_pic)}
                        : new String[]{getString(R.string.watch_face_edit_select_pic),
                        getString(R.string.text_online_wallpaper)};
                new QMUIDialog.MenuDialogBuilder(this)
                        .addItems(items, (dialog, which) -> {
                            if (which == 0) {
                                // Up to API 28 the write permission is checked, and on later
                                // versions the read permission. When it is missing,
                                // requestSDPermission(true) asks for it, and onGetAllPermission
                                // continues to pickImg.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                    if (ActivityCompat.checkSelfPermission(WatchFaceEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        requestSDPermission(true);
                                    } else {
                                        pickImg();
                                    }
                                } else {
                                    if (ActivityCompat.checkSelfPermission(WatchFaceEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        requestSDPermission(true);
                                    } else {
                                        pickImg();
                                    }
                                }
                            } else {
                                startActivityForResult(new Intent(WatchFaceEditActivity.this, OnlinePaperActivity.class), PAPER_REQUEST_CODE);
                            }
                            dialog.dismiss();
                        }).create().show();
            } else {
                startActivityForResult(new Intent(WatchFaceEditActivity.this, OnlinePaperActivity.class), PAPER_REQUEST_CODE);
            }
        } else if (viewId == R.id.watch_face_edit_above_time_rl) {
            // The dialog opens on the position of the stored code. The choice is stored as a fixed
            // code in the bean only, and nothing is sent until save.
            new QMUIDialog.CheckableDialogBuilder(WatchFaceEditActivity.this).setCheckedIndex(getWhichOf(customizeBean.getAboveTime()))
                    .addItems(otherItems, (dialog, which) -> {
                        LogUtils.e("which : " + otherItems[which]);
                        timeAboveTv.setText(otherItems[which]);
                        int displayTime = getConvertWhich(which);
                        customizeBean.setAboveTime(displayTime);
                        setOtherItemImg(timeAboveImg, displayTime);
                        dialog.dismiss();
                    })
                    .create().show();
        } else if (viewId == R.id.watch_face_edit_below_time_rl) {
            new QMUIDialog.CheckableDialogBuilder(WatchFaceEditActivity.this).setCheckedIndex(getWhichOf(customizeBean.getBelowTime()))
                    .addItems(otherItems, (dialog, which) -> {
                        LogUtils.e("which : " + otherItems[which]);
                        timeBelowTv.setText(otherItems[which]);
                        int displayTime = getConvertWhich(which);
                        customizeBean.setBelowTime(displayTime);
                        setOtherItemImg(timeBelowImg, displayTime);
                        dialog.dismiss();
                    })
                    .create().show();
        } else if (viewId == R.id.watch_face_edit_reset_tv) {
            // Reset values go into the bean and are shown by initShow, but nothing is saved or
            // sent until save. Codes 1 and 4 are date and step in getConvertWhich. If step is
            // hidden on this device, initShow turns 4 into 0.
            if (BleDataUtils.deviceResolutionRatio == 2)
                customizeBean.setTimeX(5);
            else
                customizeBean.setTimeX(20);
            customizeBean.setTimeY(20);
            customizeBean.setAboveTime(1);
            customizeBean.setBelowTime(4);
            customizeBean.setBgUpdate(2);
            // Preset 0, white in colorValues, converted to RGB565 as initShow expects.
            customizeBean.setColor(Utils.getRGB565(colorValues[0]));
            initShow();
        } else if (viewId == R.id.watch_face_edit_text_swatches_rb) {
            setOtherItemImg(timeAboveImg, customizeBean.getAboveTime());
            setOtherItemImg(timeBelowImg, customizeBean.getBelowTime());
            swatchesDialog.show();
        } else if (viewId == R.id.watch_face_edit_save_tv) {
            // Nothing happens unless both isConnect() and isSync() pass.
            if (isConnect() && isSync()) {
                File file = new File(getFilesDir() + "/watch face/test_565.bin");
                WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
                LogUtils.d("abcd: " + file.length());
                // parQuality is 0 only after compressParData has tried quality 5 and the PAR data
                // still exceeded the size limit.
                if (BleDataUtils.is8Bytes && parQuality == 0) {
                    new QMUIDialog.MessageDialogBuilder(WatchFaceEditActivity.this)
                            .setTitle(R.string.text_pic_too_large)
                            .addAction(R.string.text_confirm, (dialog, index) -> {
                                customizeBean.setBgUpdate(2);
                                initShow();
                                dialog.dismiss();
                            })
                            .create().show();
                    return;
                }
                // The last bytes are read back from SpUtils as a byte[] through a Gson TypeToken,
                // and are null when none were stored.
                byte[] last565Bytes = SpUtils.getShareData("key_last_diy_byte", new TypeToken<byte[]>() {
                }.getType());
                // On is8Bytes devices, the PAR bytes from convertPar must exist before settings
                // can go out.
                if (BleDataUtils.is8Bytes && BitmapUtils.getBmp565Bytes() == null) {
                    ToastTool.showNormalLong(this, getString(R.string.the_wallpaper_selection_is_empty));
                    return;
                }
                // When isDialOnlineAndDiyShare is 1 and bytes were stored, they replace the
                // current PAR bytes and the background is marked pending.
                if (last565Bytes != null && BleDataUtils.isDialOnlineAndDiyShare == 1) {
                    BitmapUtils.setBmp565Bytes(last565Bytes);
                    customizeBean.setBgUpdate(1);
                }
                tipDialog.show();
                // The color is written into the bean just before sending. A preset index is used,
                // with -1 treated as preset 0, or the chosen swatch when the index is 9.
                if (selectedColor < 9) {
                    if (selectedColor == -1)
                        selectedColor = 0;
                    customizeBean.setColor(Utils.getRGB565(colorValues[selectedColor]));
                } else {
                    customizeBean.setColor(Utils.getRGB565(swatchesColors[swatchesSelectColor]));
                }
                // The settings command is only sent when a face code is present. Otherwise, or when
                // the write throws, nothing will answer, so the tip dialog closes with a failure.
                if (customizeBean.getFaceCode() != null) {
                    try {
                        // After a successful write the method returns with tipDialog still up.
                        // receiver closes it when a registered broadcast arrives, or
                        // onDisConnected does.
                        NotifyWriteUtils.getInstance().write(BleDataUtils.is8Bytes ? SettingIssuedUtils.setCustomWatchFace8(customizeBean)
                                : SettingIssuedUtils.setCustomWatchFace(customizeBean));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tipDialog.dismiss();
                ToastTool.showNormalLong(this, R.string.contact_synchronize_fail);
            }
        }
    }

    /**
     * Translates a position in otherItems into the fixed code stored in the bean by comparing
     * display strings: date 1, sleep 2, heart rate 3, step 4, and anything else (hide) 0. Example:
     * with sleep hidden, position 2 holds the heart rate string and gives 3.
     */
    private int getConvertWhich(int which) {
        return TextUtils.equals(getString(R.string.watch_face_time_other_date), otherItems[which]) ? 1
                : TextUtils.equals(getString(R.string.watch_face_time_other_sleep), otherItems[which]) ? 2
                : TextUtils.equals(getString(R.string.watch_face_time_other_hr), otherItems[which]) ? 3
                : TextUtils.equals(getString(R.string.watch_face_time_other_step), otherItems[which]) ? 4
                : 0;
    }

    /**
     * The reverse of getConvertWhich: the position in otherItems of a fixed code, or 0 (hide) when
     * the code is not offered on this device.
     */
    private int getWhichOf(int code) {
        // The hide entry at position 0 matches code 0, and a code whose entry was removed falls
        // through to 0 as well.
        for (int which = 0; which < otherItems.length; which++) {
            if (getConvertWhich(which) == code) return which;
        }
        return 0;
    }

    /**
     * Any result other than RESULT_OK, including a cancelled picker or editor, leaves the state
     * untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // A gallery pick sets the source to the picker and marks the background pending.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            paperCode = 0;
            customizeBean.setBgUpdate(1);
        } else if (requestCode == PAPER_REQUEST_CODE) {
            paperCode = 1;
            customizeBean.setBgUpdate(1);
            setImgAndShow();
        } else if (requestCode == TIME_POSITION_REQUEST_CODE) {
            if (data != null) {
                // Clearing first makes the setChecked below a real change, so the group listener
                // fires even when the same button is returned.
                textColorRg.clearCheck();
                selectedColor = data.getIntExtra("selectedColor", selectedColor);
                // The returned choice is checked again: a preset is tinted by the group's listener,
                // and 9 marks the swatch button.
                if (selectedColor != -1)
                    ((RadioButton) textColorRg.getChildAt(selectedColor)).setChecked(true);
                if (selectedColor == 9) {
                    swatchesSelectColor = data.getIntExtra("swatchesSelectColor", swatchesSelectColor);
                    isSwatchesClear = false;
                    for (RadioGroup swatchesRg : swatchesRgs) {
                        swatchesRg.clearCheck();
                    }
                    ((RadioButton) swatchesRgs.get(swatchesSelectColor / 13).getChildAt(swatchesSelectColor % 13)).setChecked(true);
                    isSwatchesClear = true;
                    // For a swatch, the time icon image is reset before setOtherItemImg tints all
                    // three icons with the swatch.
                    timeImg.setImageResource(R.mipmap.watch_face_time);
                    setOtherItemImg(timeAboveImg, customizeBean.getAboveTime());
                    setOtherItemImg(timeBelowImg, customizeBean.getBelowTime());
                }
                // Missing extras fall back to 20, the same timeY that reset uses.
                int timeX = data.getIntExtra("movedTimeX", 20);
                int timeY = data.getIntExtra("movedTimeY", 20);
                customizeBean.setTimeX(timeX);
                customizeBean.setTimeY(timeY);
                setTimeArea();
            }
        } else if (requestCode == PUSH_WATCH_FACE_BG_UPDATE) {
            // The pushing editor saved its own bean, so the local copy is replaced with the saved
            // one.
            customizeBean = SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class);
        }
    }


    /**
     * Converts the UCrop output URI into a file path for setFilePath. paperCode and bgUpdate are
     * set before parsing, so they change even when the URI cannot be parsed.
     */
    @Override
    protected void handleCropResult(Intent intent) {
        if (intent == null) {
            return;
        }
        final Uri resultUri = UCrop.getOutput(intent);
        Log.d("PhotoPicker", "handleCropResult URI: " + resultUri);
        paperCode = 0;
        customizeBean.setBgUpdate(1);
        URI uri = null;
        try {
            uri = new URI(resultUri.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return;
        }
        // new File(URI) accepts only file: URIs, which is what the Uri.fromFile destination in
        // pickMedia produces.
        File cutFile = new File(uri);
        LogUtils.d("resultUri: " + cutFile.getAbsolutePath());
        setFilePath(cutFile.getAbsolutePath());
    }

    /**
     * Prepares a picture for the device and stores it as a 24-bit BMP. It decodes the file, scales
     * it to the screen size for the resolution code, rotates it for shape 4, wraps the pixels in
     * 54 bytes of headers and saves it under a timestamped temp name. On is565Bmp devices the same
     * bytes also go through convertPar. Finally the preview is updated.
     */
    private void setFilePath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        LogUtils.d("setImgAndShow: " + bitmap.getWidth() + " " + bitmap.getHeight());
        switch (BleDataUtils.deviceResolutionRatio) {
            case 1:
                // Code 1 checks only the width, so any 240-wide picture keeps its height.
                if (bitmap.getWidth() != 240) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 240);
                }
                break;
            case 2:
                if (bitmap.getWidth() != 80 || bitmap.getHeight() != 160) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 80, 160);
                }
                break;
            case 3:
                if (bitmap.getWidth() != 128 || bitmap.getHeight() != 128) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 128, 128);
                }
                break;
            case 4:
                if (bitmap.getWidth() != 240 || bitmap.getHeight() != 280) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 280);
                }
                break;
            case 7:
                if (bitmap.getWidth() != 160 || bitmap.getHeight() != 80) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 160, 80);
                }
                break;
            case 8:
                if (bitmap.getWidth() != 128 || bitmap.getHeight() != 160) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 128, 160);
                }
                break;
            case 9:
                if (bitmap.getWidth() != 172 || bitmap.getHeight() != 320) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 172, 320);
                }
                break;
            case 10:
                if (bitmap.getWidth() != 240 || bitmap.getHeight() != 286) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 286);
                }
                break;
            case 11:
                if (bitmap.getWidth() != 240 || bitmap.getHeight() != 284) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 284);
                }
                break;
            case 12:
                if (bitmap.getWidth() != 240 || bitmap.getHeight() != 283) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 283);
                }
                break;
            case 13:
                if (bitmap.getWidth() != 240 || bitmap.getHeight() != 297) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 297);
                }
                break;
            case 14:
                if (bitmap.getWidth() != 240 || bitmap.getHeight() != 288) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 288);
                }
                break;
            case 15:
                if (bitmap.getWidth() != 240 || bitmap.getHeight() != 292) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 292);
                }
                break;
            case 16:
                // For shape 4, the picture is always scaled to 298 × 240 and then turned by 90°
                // below, so the stored BMP is 240 wide and 298 high.
                if (BleDataUtils.deviceScreenShape == 4) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 298, 240);//宽298 高240
                } else if (bitmap.getWidth() != 240 || bitmap.getHeight() != 298) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 240, 298);
                }
                break;
            case 17:
                if (bitmap.getWidth() != 360 || bitmap.getHeight() != 360) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 360, 360);
                }
                break;
            case 19:
                if (bitmap.getWidth() != 200 || bitmap.getHeight() != 320) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 200, 320);
                }
                break;
        }
        if (BleDataUtils.deviceScreenShape == 4) {
            bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
        }
        int[] picturePixel = BitmapUtils.getPicturePixel(bitmap);
        byte[] pic24BitData = BitmapUtils.addBMP_RGB_888(picturePixel, bitmap.getWidth(), bitmap.getHeight());
        // The file header gets the total size and pixel offset 54, the 14-byte file header plus
        // the 40-byte info header. Example: 172800 bytes of pixel data give a size of 172854.
        byte[] bmpHeader = BitmapUtils.addBMPImageHeader(pic24BitData.length + 54, 54);
        byte[] bmpInfoHeader = BitmapUtils.addBMPImageInfosHeader(bitmap.getWidth(), bitmap.getHeight(), pic24BitData.length);
        byte[] fullBmpBytes = new byte[54 + pic24BitData.length];
        System.arraycopy(bmpHeader, 0, fullBmpBytes, 0, bmpHeader.length);
        // The info header goes right after the 14-byte file header, and the pixels follow both.
        System.arraycopy(bmpInfoHeader, 0, fullBmpBytes, 14, bmpInfoHeader.length);
        System.arraycopy(pic24BitData, 0, fullBmpBytes, 54, pic24BitData.length);
        // Seconds since the epoch plus "Temp". The key lets the receiver and setImgAndShow find
        // the file later.
        String tempName = System.currentTimeMillis() / 1000 + "Temp";
        SpUtils.saveData("key_watch_face_paper_temp", tempName);
        BitmapUtils.saveAsBmpPic(fullBmpBytes, getFilesDir() + "/watch face", tempName);
        // Only is565Bmp devices build PAR data here, from the same BMP bytes that were just saved.
        if (BleDataUtils.is565Bmp) {
            convertPar(fullBmpBytes);
        }
        setImgAndShow();
    }


    /**
     * Only the first item's crop output is used, since galleryPick selects in single mode.
     */
    @Override
    protected void onImageSelect(List<LocalMedia> result) {
        setFilePath(result.get(0).getCutPath());
    }

    /**
     * Uncompressed source for the PAR size search. Each step compresses it afresh instead of the
     * previous step's output.
     */
    private Bitmap compressParBitmap;
    private int parQuality = 100;

    /**
     * Starts the PAR search again from quality 100 on the decoded BMP. Undecodable data leaves the
     * previous PAR bytes and parQuality untouched.
     */
    private void convertPar(byte[] data) {
        // decodeByteArray returns null for data it cannot decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        compressParBitmap = bitmap;
        parQuality = 100;
        compressParData(bitmap);
    }

    /**
     * Converts the bitmap's raw pixels to PAR with ParTool, shows each attempt in the preview and
     * stores the result in BitmapUtils, even when it is null. Without a WatchFaceBean there is no
     * limit, so one pass is final. Example: with a limit of 30000 bytes and 42000 bytes at quality
     * 100, it retries from compressParBitmap at 95, and so on.
     */
    private void compressParData(Bitmap bitmap) {
        byte[] rawImageData = ImageUtils.getRawImageData(bitmap);
        String result = String.format(Locale.US, "rawImageData.size=%d, (%d, %d), hasAlpha=%s", rawImageData.length, bitmap.getWidth(), bitmap.getHeight(), bitmap.hasAlpha());
        selectedImg.setImageBitmap(bitmap);
        byte[] parData = ParTool.rawToPar(rawImageData, bitmap.getWidth(), bitmap.getHeight(), false, false, false);
        BitmapUtils.setBmp565Bytes(parData);
        if (parData != null) {
            result += "\nConvert image to PAR successfully.";
            result += "\nPAR info: size=" + parData.length;
            // copyOfRange pads with zeros when the PAR data is shorter than 16 bytes.
            result += "\nFirst 16 bytes: " + HexUtil.formatHexString(Arrays.copyOfRange(parData, 0, 16));
        } else {
            result += "\nFailed to convert image to PAR.";
        }
        LogUtils.d("convertPar: " + result);
        WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        // parQuality doubles as the outcome of the PAR size search. Each step re-encodes
        // compressParBitmap at parQuality - 5, from 95 down to 5. When that is still too large,
        // parQuality ends at 0, which the save button treats as too large.
        if (watchFaceBean != null && parData != null && parData.length > watchFaceBean.getDefaultPaperSize()) {
            parQuality -= 5;
            if (parQuality < 5) {
                return;
            }
            compressParData(BitmapUtils.compressImage2(compressParBitmap, parQuality));
        }
    }

    /**
     * Shows the temp BMP in the preview. Except on codes 2 and 7, it also opens
     * WatchFaceTimeEditActivity so the time block can be placed on the new picture, and that
     * result returns under TIME_POSITION_REQUEST_CODE.
     */
    private void setImgAndShow() {
        LogUtils.d("setImgAndShow: " + getFilesDir() + "/watch face/" + SpUtils.getData("key_watch_face_paper_temp", "") + ".bmp");
        Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/watch face/" + SpUtils.getData("key_watch_face_paper_temp", "") + ".bmp");
        // Undoes the 90° turn that setFilePath applies for shape 4.
        if (BleDataUtils.deviceScreenShape == 4) {
            bitmap = BitmapUtils.rotateBitmap(bitmap, -90f);
        }
        selectedImg.setImageBitmap(bitmap);
        if (BleDataUtils.deviceResolutionRatio != 2 && BleDataUtils.deviceResolutionRatio != 7) {
            Intent intent = new Intent(WatchFaceEditActivity.this, WatchFaceTimeEditActivity.class);
            intent.putExtra("aboveTime", customizeBean.getAboveTime());
            intent.putExtra("belowTime", customizeBean.getBelowTime());
            intent.putExtra("timeX", customizeBean.getTimeX());
            intent.putExtra("timeY", customizeBean.getTimeY());
            intent.putExtra("watchFaceCode", customizeBean.getBgUpdate());
            intent.putExtra("selectedColor", selectedColor);
            intent.putExtra("swatchesSelectColor", swatchesSelectColor);
            startActivityForResult(intent, TIME_POSITION_REQUEST_CODE);//设置照片响应
        }
    }

    /**
     * Shows the icon for a fixed item code, where 0 hides it but keeps its space, and then tints
     * it. A code above 4 leaves the current image. Any selectedColor that is not a preset,
     * including -1, tints with the current swatch, which sets all three time icons at once.
     */
    private void setOtherItemImg(ImageView imageView, int code) {
        switch (code) {
            case 0:
                imageView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.watch_face_date);
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.watch_face_sleep);
                break;
            case 3:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.watch_face_hr);
                break;
            case 4:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.watch_face_step);
                break;
        }
        if (selectedColor < 9 && selectedColor != -1) {
            ImageTintUtils.changeImageTint(this,
                    imageView,
                    colors[selectedColor]);
        } else {
            setTimeTextColor(swatchesColors[swatchesSelectColor]);
        }
    }

    /**
     * Places the time block over the preview by scaling device pixels to preview pixels.
     * beforeWidth × beforeHeight is the device screen, beforeW × beforeH the block on the device,
     * and areaWidthDp × areaHeightDp the preview. Each axis scales by preview px over device px.
     * Example: code 1 at density 3 gives 480 px / 240 = 2, a 200 × 160 px block, and timeX 20
     * becomes a 40 px left margin.
     */
    private void setTimeArea() {
        LogUtils.e("分辨率编号====" + BleDataUtils.deviceResolutionRatio);
        int areaWidthDp = 0, areaHeightDp = 0;
        int beforeH = 0, beforeW = 0;
        // base resolution the time position is expressed in
        double beforeWidth = 240, beforeHeight = 240;

        int canvasWidth = 0;
        int canvasHeight = 0;

        // Codes with no case of their own take case 1's values.
        switch (BleDataUtils.deviceResolutionRatio) {
            default:
            case 1:
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 160;
                areaHeightDp = 160;
                beforeWidth = 240;
                beforeHeight = 240;
                break;
            case 2: {
                beforeW = 70;
                beforeH = 48;
                areaWidthDp = 80;
                areaHeightDp = 160;

                // Several codes also resize the preview to the area size so the scale and the
                // drawn frame agree.
                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 80), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);

                beforeWidth = 80;
                beforeHeight = 160;
                break;
            }
            case 3: {
                beforeW = 68;
                beforeH = 45;
                areaWidthDp = 160;
                areaHeightDp = 160;
                beforeWidth = 128;
                beforeHeight = 128;
                break;
            }
            case 4: {
                beforeW = 100;
                beforeH = 110;
                areaWidthDp = 137;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 137), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 240;
                beforeHeight = 280;
                break;
            }
            case 7: {
                beforeW = 70;
                beforeH = 48;
                areaWidthDp = 160;
                areaHeightDp = 80;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 160), QMUIDisplayHelper.dp2px(this, 80));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 160;
                beforeHeight = 80;
                break;
            }
            case 8: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 128;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 128), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 128;
                beforeHeight = 160;
                break;
            }
            case 9: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 86;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 86), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 172;
                beforeHeight = 320;
                break;
            }
            case 10: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 134;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 134), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 240;
                beforeHeight = 286;
                break;
            }
            case 11: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 135;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 135), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 240;
                beforeHeight = 284;
                break;
            }
            case 12: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 136;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 136), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 240;
                beforeHeight = 283;
                break;
            }
            case 13: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 129;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 129), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                areaHeightDp = 160;
                beforeWidth = 240;
                beforeHeight = 297;
                break;
            }
            case 14: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 133;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 133), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 240;
                beforeHeight = 288;
                break;
            }
            case 15: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 132;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 132), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 240;
                beforeHeight = 292;
                break;
            }
            // For shape 4 the preview is landscape: 160 dp wide, with a height of 240/298 of that,
            // e.g. 480 px gives 386 px. The area used for scaling is 160 × 129 dp.
            case 16: {
                beforeW = 100;
                beforeH = 80;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 129), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (BleDataUtils.deviceScreenShape == 4) {
                    int dp2px = QMUIDisplayHelper.dp2px(this, 160);
                    canvasWidth = dp2px;
                    canvasHeight = (int) (dp2px * (240.0 / 298));
                    RelativeLayout.LayoutParams landscapeParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    landscapeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    previewRl.setLayoutParams(landscapeParams);
                    Log.e("横屏: ", "区域的高===" + landscapeParams.height);
                    areaWidthDp = 160;
                    areaHeightDp = 129;
                    beforeWidth = 298;
                    beforeHeight = 240;
                } else {
                    previewRl.setLayoutParams(previewParams);
                    areaWidthDp = 129;
                    areaHeightDp = 160;
                    beforeWidth = 240;
                    beforeHeight = 298;
                }
                break;
            }
            case 17: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 129;
                areaHeightDp = 160;
                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 129), QMUIDisplayHelper.dp2px(this, 150));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 360;
                beforeHeight = 360;
                break;
            }
            case 19: {
                beforeW = 100;
                beforeH = 80;
                areaWidthDp = 86;
                areaHeightDp = 160;

                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 86), QMUIDisplayHelper.dp2px(this, 160));
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(previewParams);
                beforeWidth = 200;
                beforeHeight = 320;
                break;
            }
        }
        int pxWidth = QMUIDisplayHelper.dp2px(this, areaWidthDp);
        int pxHeight = QMUIDisplayHelper.dp2px(this, areaHeightDp);
        double scaleW = pxWidth / beforeWidth;
        double scaleH = pxHeight / beforeHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (beforeW * scaleW), (int) (beforeH * scaleH));
        int timeX = customizeBean.getTimeX();
        int timeY = customizeBean.getTimeY();
        // Only for screen shape 4, positions of 40 or less snap to 10, and a block that would
        // reach the screen edge is pulled back inside, both in device pixels.
        if (BleDataUtils.deviceScreenShape == 4) {
            if (timeY <= 40) {
                timeY = 10;
            } else if (beforeH + timeY >= beforeHeight) {
                timeY = (int) beforeHeight - beforeH;
            }
            if (timeX <= 40) {
                timeX = 10;
            } else if (beforeW + timeX >= beforeWidth) {
                timeX = (int) beforeWidth - beforeW;
            }
        }
        // Each axis uses its own scale, and the casts truncate toward zero.
        layoutParams.setMargins((int) (timeX * scaleW), (int) (timeY * scaleH), 0, 0);
        timeAreaLl.setLayoutParams(layoutParams);
    }

    /**
     * Shared crop target. initCropSize sets these fields, buildDialCropOptions reads the ratio,
     * and the crop engine's image loader reads the size.
     */
    int cropWidth = 240;
    int cropHeight = 240;
    int ratioX = 1, ratioY = 1;

    /**
     * Resets to 240 × 240 at 1:1 first, so codes with no case and cases that set only some fields
     * inherit those values: code 3 keeps 1:1 and code 13 keeps width 240. Each ratio is width to
     * height, reduced or not, e.g. 240:280 as 6:7 and 172:320 as 43:80.
     */
    private void initCropSize() {
        cropWidth = 240;
        cropHeight = 240;
        ratioX = 1;
        ratioY = 1;
        switch (BleDataUtils.deviceResolutionRatio) {
            case 1:
                cropWidth = 240;
                cropHeight = 240;
                ratioX = 1;
                ratioY = 1;
                break;
            case 2:
                cropWidth = 80;
                cropHeight = 160;
                ratioX = 1;
                ratioY = 2;
                break;
            case 3:
                cropWidth = 128;
                cropHeight = 128;
                break;
            case 4:
                cropWidth = 240;
                cropHeight = 280;
                ratioX = 6;
                ratioY = 7;
                break;
            case 7:
                cropWidth = 160;
                cropHeight = 80;
                ratioX = 2;
                ratioY = 1;
                break;
            case 8:
                cropWidth = 128;
                cropHeight = 160;
                ratioX = 4;
                ratioY = 5;
                break;
            case 9:
                cropWidth = 172;
                cropHeight = 320;
                ratioX = 43;
                ratioY = 80;
                break;
            case 10:
                cropWidth = 240;
                cropHeight = 286;
                ratioX = 120;
                ratioY = 143;
                break;
            case 11:
                cropWidth = 240;
                cropHeight = 284;
                ratioX = 60;
                ratioY = 71;
                break;
            case 12:
                cropWidth = 240;
                cropHeight = 283;
                ratioX = 240;
                ratioY = 283;
                break;
            case 13:
                cropHeight = 297;
                ratioX = 80;
                ratioY = 99;
                break;
            case 14:
                cropWidth = 240;
                cropHeight = 288;
                ratioX = 15;
                ratioY = 18;
                break;
            case 15:
                cropWidth = 240;
                cropHeight = 292;
                ratioX = 60;
                ratioY = 73;
                break;
            case 16:
                cropWidth = 240;
                cropHeight = 298;
                ratioX = 240;
                ratioY = 298;
                if (BleDataUtils.deviceScreenShape == 4) {
                    cropWidth = 298;
                    cropHeight = 240;
                    ratioX = 298;
                    ratioY = 240;
                }
                break;
            case 17:
                cropWidth = 360;
                cropHeight = 360;
                ratioX = 360;
                ratioY = 360;
                break;
            case 19:
                cropWidth = 200;
                cropHeight = 320;
                ratioX = 5;
                ratioY = 8;
                break;
        }
    }


    /**
     * PictureSelector picker, used when the system photo picker fails to launch. It selects one
     * image with crop and compress engines and returns to onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void galleryPick() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setSelectionMode(SelectModeConfig.SINGLE)//多选 or 单选
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageFileCropEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .isPreviewImage(true)
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .isOnlyObtainSandboxDir(false)
                .isPageSyncAlbumCount(true)
                .isDisplayTimeAxis(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Looks up the views and sends every click to onClick.
     */
    private void initViewIds() {
        titleLl = findViewById(R.id.watch_face_edit_title);
        titleBar = findViewById(R.id.tb_title);
        selectedImg = findViewById(R.id.watch_face_edit_selected_img);
        timeAreaLl = findViewById(R.id.watch_face_edit_time_area_ll);
        timePositionTv = findViewById(R.id.watch_face_edit_time_position_tv);
        timeAboveTv = findViewById(R.id.watch_face_edit_time_above_tv);
        timeBelowTv = findViewById(R.id.watch_face_edit_time_below_tv);
        textColorRg = findViewById(R.id.watch_face_edit_text_color_rg);
        timeAboveImg = findViewById(R.id.watch_face_edit_time_above_img);
        timeBelowImg = findViewById(R.id.watch_face_edit_time_below_img);
        timeImg = findViewById(R.id.watch_face_edit_time_img);
        previewRl = findViewById(R.id.watch_face_edit_preview_rl);
        timePositionRl = findViewById(R.id.watch_face_edit_time_position_rl);
        idImg = findViewById(R.id.watch_face_edit_id_img);
        resetTv = findViewById(R.id.watch_face_edit_reset_tv);
        mWatchFaceEditSelectTv = findViewById(R.id.watch_face_edit_select_tv);
        mWatchFaceEditSelectTv.setOnClickListener(v -> onClick(v));
        mWatchFaceEditTimePositionRl = findViewById(R.id.watch_face_edit_time_position_rl);
        mWatchFaceEditTimePositionRl.setOnClickListener(v -> onClick(v));
        mWatchFaceEditAboveTimeRl = findViewById(R.id.watch_face_edit_above_time_rl);
        mWatchFaceEditAboveTimeRl.setOnClickListener(v -> onClick(v));
        mWatchFaceEditBelowTimeRl = findViewById(R.id.watch_face_edit_below_time_rl);
        mWatchFaceEditBelowTimeRl.setOnClickListener(v -> onClick(v));
        mWatchFaceEditResetTv = findViewById(R.id.watch_face_edit_reset_tv);
        mWatchFaceEditResetTv.setOnClickListener(v -> onClick(v));
        mWatchFaceEditTextSwatchesRb = findViewById(R.id.watch_face_edit_text_swatches_rb);
        mWatchFaceEditTextSwatchesRb.setOnClickListener(v -> onClick(v));
        mWatchFaceEditSaveTv = findViewById(R.id.watch_face_edit_save_tv);
        mWatchFaceEditSaveTv.setOnClickListener(v -> onClick(v));
    }


    /**
     * Crop options for the photo picker path. The ratio is fixed to ratioX:ratioY, so initCropSize
     * must have run first. Colors come from selectorStyle when it sets a status bar color, and
     * otherwise fall back to a grey bar with white widgets.
     */
    private UCrop.Options buildDialCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setCircleDimmedLayer(false);
        options.withAspectRatio(ratioX, ratioY);
        options.isCropDragSmoothToCenter(false);
        options.isForbidCropGifWebp(false);
        options.isForbidSkipMultipleCrop(true);
        options.setMaxScaleMultiplier(100);
        if (selectorStyle != null && selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
            SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
            int statusBarColor = mainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(getBaseContext(), R.color.picture_color_grey));
                options.setToolbarColor(ContextCompat.getColor(getBaseContext(), R.color.picture_color_grey));
            }
            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(getBaseContext(), R.color.picture_color_white));
            }
        } else {
            options.setStatusBarColor(ContextCompat.getColor(getBaseContext(), R.color.picture_color_grey));
            options.setToolbarColor(ContextCompat.getColor(getBaseContext(), R.color.picture_color_grey));
            options.setToolbarWidgetColor(ContextCompat.getColor(getBaseContext(), R.color.picture_color_white));
        }
        return options;
    }


    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFail(String deviceMac) {

    }

    @Override
    public void onStartConnect() {

    }

    /**
     * Closes both dialogs so neither stays up once the connection is gone.
     */
    @Override
    public void onDisConnected(String deviceMac) {
        if (tipDialog != null)
            tipDialog.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onNotifySuccess(String deviceMac) {

    }

    @Override
    public void onNotifyFail(String deviceMac) {

    }

    /**
     * Copies each picked file into the app sandbox and passes the source and sandbox paths to the
     * callback. A null callback is ignored.
     */
    private static class MeSandboxFileEngine implements UriToFileTransformEngine {
        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            if (call != null) {
                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
            }
        }
    }

    /**
     * Undoes the registrations made in init and cancels the watchdog, so timeoutRun cannot post
     * otaError after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        progressDialog.dismiss();
        tipDialog.dismiss();
        MBleManager.getInstance().removeConnectStateListener(this);
        handler.removeCallbacks(timeoutRun);
        super.onDestroy();
    }

    /**
     * The close icon dismisses the sheet. All nine groups share one listener, and the order in
     * which they are added gives each its row index for swatchesSelectColor.
     */
    private void initBottomSheet() {
        bottomSheetView.findViewById(R.id.watch_face_swatches_hide_img).setOnClickListener(v -> swatchesDialog.dismiss());
        RadioGroup rg1 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_1);
        RadioGroup rg2 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_2);
        RadioGroup rg3 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_3);
        RadioGroup rg4 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_4);
        RadioGroup rg5 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_5);
        RadioGroup rg6 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_6);
        RadioGroup rg7 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_7);
        RadioGroup rg8 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_8);
        RadioGroup rg9 = bottomSheetView.findViewById(R.id.watch_face_swatches_rg_9);
        rg1.setOnCheckedChangeListener(checkedChangeListener);
        rg2.setOnCheckedChangeListener(checkedChangeListener);
        rg3.setOnCheckedChangeListener(checkedChangeListener);
        rg4.setOnCheckedChangeListener(checkedChangeListener);
        rg5.setOnCheckedChangeListener(checkedChangeListener);
        rg6.setOnCheckedChangeListener(checkedChangeListener);
        rg7.setOnCheckedChangeListener(checkedChangeListener);
        rg8.setOnCheckedChangeListener(checkedChangeListener);
        rg9.setOnCheckedChangeListener(checkedChangeListener);
        swatchesRgs.add(rg1);
        swatchesRgs.add(rg2);
        swatchesRgs.add(rg3);
        swatchesRgs.add(rg4);
        swatchesRgs.add(rg5);
        swatchesRgs.add(rg6);
        swatchesRgs.add(rg7);
        swatchesRgs.add(rg8);
        swatchesRgs.add(rg9);
    }

    /**
     * One instance serves every group, so selected() tells them apart by the RadioGroup argument.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            selected(radioGroup, checkedId);
        }
    };

    /**
     * Keeps one swatch checked across the nine groups and records its index. clearCheck on the
     * other groups raises their own callbacks, which the guard turns away. Example: the fifth
     * child of the third group gives 2 × 13 + 4 = 30. The icons are then re-tinted, while
     * selectedColor itself is set to 9 by the swatch button in the main group.
     */
    private void selected(RadioGroup radioGroup, int checkedId) {
        if (!isSwatchesClear)
            return;
        isSwatchesClear = false;
        for (RadioGroup swatchesRg : swatchesRgs) {
            if (swatchesRg != radioGroup) {
                swatchesRg.clearCheck();
            }
        }
        isSwatchesClear = true;
        swatchesSelectColor = swatchesRgs.indexOf(radioGroup) * 13 + radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
        setOtherItemImg(timeAboveImg, customizeBean.getAboveTime());
        setOtherItemImg(timeBelowImg, customizeBean.getBelowTime());
    }


    /**
     * Tints all three time icons with an RGB hex string padded to at least six digits, e.g. 0xff
     * becomes 0000ff. Values with higher bits set give longer strings, which are passed on
     * unchanged.
     */
    private void setTimeTextColor(int color) {
        String hexString = Integer.toHexString(color);
        StringBuilder strBuilder = new StringBuilder();
        if (hexString.length() < 6) {
            for (int i = 0; i < 6 - hexString.length(); i++) {
                strBuilder.append("0");
            }
        }
        strBuilder.append(hexString);
        ImageTintUtils.changeImageTintRGB(timeImg, strBuilder.toString());
        ImageTintUtils.changeImageTintRGB(timeAboveImg, strBuilder.toString());
        ImageTintUtils.changeImageTintRGB(timeBelowImg, strBuilder.toString());
    }


    /**
     * Crop hook for the PictureSelector path. It builds UCrop from the given source, destination
     * and data source and loads its images with Glide.
     */
    private class ImageFileCropEngine implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int reqCode) {
            UCrop.Options options = buildOptions();
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    if (!ImageLoaderUtils.assertValidRequest(context)) {
                        return;
                    }
                    // The preview load is limited to the device crop size from initCropSize.
                    Glide.with(context).load(url).override(cropWidth, cropHeight).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    // Loads a bitmap within maxWidth × maxHeight. The callback receives null when
                    // the load is cleared.
                    Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }
                    });
                }
            });
            // Started from the fragment so the crop result returns to PictureSelector with
            // reqCode.
            uCrop.start(fragment.requireActivity(), fragment, reqCode);
        }
    }

    /**
     * Builds the storage permission request. Up to API 28 it asks for write and read. On later
     * versions it asks only for read when isGalleryPick is true. With false, as after a denied
     * read, it skips the request and goes to pickImg.
     */
    public void requestSDPermission(boolean isGalleryPick) {
        permissionType = 2;
        RequestPermissionInfo requestPermissionInfo = new RequestPermissionInfo();
        String[] permissions;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        } else {
            if (!isGalleryPick) {
                pickImg();
                return;
            }
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        requestPermissionInfo.setPermissionArr(permissions);
        requestPermissionInfo.setPermissionTitle(getResources().getString(R.string.permission_agin_title));
        requestPermissionInfo.setPermissionMessage(getString(R.string.permission_no_read_sdcard_msg));
        requestPermissionInfo.setPermissionCancelText(getString(android.R.string.cancel));
        requestPermissionInfo.setPermissionSureText(getString(android.R.string.ok));
        requestPermissionInfo.setAgainPermissionMessage(getString(R.string.permission_no_read_sdcard_msg));
        requestPermissionInfo.setAgainPermissionSureText(getString(android.R.string.ok));
        requestPermissionInfo.setAgainPermissionCancelText(getString(android.R.string.cancel));
        requestPermission(requestPermissionInfo);
    }

    private YCPermissionRequester ycPermissionRequester;

    private int permissionType;

    /**
     * A new requester is made for each request and kept, because onRequestPermissionsResult and
     * onPermissionsDenied use it afterwards. A null info is only logged.
     */
    public void requestPermission(RequestPermissionInfo requestPermissionInfo) {
        if (null == requestPermissionInfo) {
            LogUtils.e("权限列表为空，不请求");
            return;
        }
        ycPermissionRequester = new YCPermissionRequester(requestPermissionInfo);
        ycPermissionRequester.requestPermission(this, this);
    }

    /**
     * Reached once every requested permission has been granted.
     */
    @Override
    public void onGetAllPermission() {
        pickImg();
    }

    /**
     * Tries the system photo picker first, and falls back to galleryPick if launching throws.
     */
    private void pickImg() {
        // initCropSize must run first. It sets ratioX/ratioY, which buildDialCropOptions reads, and
        // cropWidth/cropHeight, which the crop engine's image loader reads.
        initCropSize();
        try {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
            galleryPick();
        }
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. A picked image is cropped into a timestamped PNG in the
     * cache directory. The source is its file path when one resolves, and the content URI
     * otherwise. The crop uses buildDialCropOptions and the UCrop.REQUEST_CROP request code.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        if (uri != null) {
            LogUtils.d("PhotoPicker Selected URI: " + uri);
            String imageName = System.currentTimeMillis() + ".png";
            LogUtils.d("PhotoPicker Selected URI: " + imageName);
            String imgPath = parseImgPath(uri);
            UCrop uCrop;
            if (TextUtils.isEmpty(imgPath)) {
                uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), imageName)));
            } else {
                uCrop = UCrop.of(Uri.fromFile(new File(imgPath)), Uri.fromFile(new File(getCacheDir(), imageName)));
            }
            uCrop.withOptions(buildDialCropOptions());
            uCrop.start(WatchFaceEditActivity.this, UCrop.REQUEST_CROP);
        } else {
            LogUtils.d("PhotoPicker No media selected");
        }
    });

    /**
     * Tries to turn a picked URI into a filesystem path. For a media document, an id such as
     * image:1234 gives 1234, which is looked up by _ID in external images. Plain content URIs are
     * queried directly. Returns "" when no branch matches and may return null from getImagePath;
     * the caller treats both as empty.
     */
    private String parseImgPath(Uri uri) {
        String imgPath = "";
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            LogUtils.d("getDocumentId(uri) :" + docId);
            LogUtils.d("uri.getAuthority() " + uri.getAuthority());
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];//解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imgPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android,providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imgPath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的uri，则使用普通方式处理
            imgPath = getImagePath(uri, null);
        }
        LogUtils.d("imagePath: " + imgPath);
        return imgPath;
    }

    /**
     * Reads the DATA column of the first row. Any exception, a null cursor or an empty result
     * gives null, and try-with-resources closes the cursor.
     */
    public String getImagePath(Uri uri, String selection) {
        String path = null;
        try (Cursor cursor = getContentResolver().query(uri, null, selection, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * A denied read permission retries through requestSDPermission(false): up to API 28 that asks
     * again, and on later versions it goes straight to pickImg. For other denials the requester
     * checks never-ask-again, but only when an again message was set.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        boolean isReadExternalStorage = false;
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                isReadExternalStorage = true;
                LogUtils.i("拒绝了READ_EXTERNAL_STORAGE权限");
                break;
            }
        }
        if (isReadExternalStorage) {
            requestSDPermission(false);
        } else {
            RequestPermissionInfo requestPermissionInfo = ycPermissionRequester.getPermissionInfo();
            if (requestPermissionInfo != null && !TextUtils.isEmpty(requestPermissionInfo.getAgainPermissionMessage())) {
                ycPermissionRequester.checkDeniedPermissionsNeverAskAgain(this,
                        perms);
            }
        }
    }

    /**
     * 处理权限请求的返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to the requester, which reports through this activity's
        // PermissionCallback methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != ycPermissionRequester) {
            ycPermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
        }
    }

}
