/*
 * Screen where the user places the time readout on a preview of a custom watch face and picks its
 * colour, then returns the chosen spot and colour to the caller. init() reads the start position,
 * colour and icon tags from the launching Intent and draws the background. A one-shot layout
 * listener then sizes the preview for the device's resolution code and sets the scale factors
 * between preview pixels and device pixels. Save converts the dragged view's position back to
 * device pixels, clamps it to per-resolution limits and returns it with the colour choice. When
 * launched with "isPush", all editing is hidden and the screen instead sends the background to the
 * watch through OTAUtils, showing progress until it finishes or fails.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.bean.CustomizeWatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.ota.OTAUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.BitmapUtils;
import com.belrorio.HiwearPlus.utils.ImageTintUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.belrorio.HiwearPlus.view.CoverView;
import com.belrorio.HiwearPlus.view.DialDownloadProgress;
import com.belrorio.HiwearPlus.view.DragView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Has two modes that share the preview layout: editing, which returns RESULT_OK with position and
 * colour extras, and pushing, which sends the background and closes itself.
 */
public class WatchFaceTimeEditActivity extends BaseActivity {


    private ImageView idImg;
    private ImageView previewImg;
    private DragView dragView;
    private ImageView timeAboveImg;
    private ImageView timeBelowImg;
    private ImageView saveImg;
    private ImageView backImg;
    private ImageView timeImg;
    private RelativeLayout guideRl;
    private DialDownloadProgress progressView;
    private TextView progressTv;

    /**
     * Drawn over the preview; it is made circular for screen shape 2 and resized and moved below
     * the frame's top for shape 4 with resolution 16.
     */
    private CoverView coverView;


    private View bottomSheetView;
    private BottomSheetDialog swatchesDialog;
    /**
     * The nine swatch rows in the order rg1 to rg9; a row's position here times 13, plus the
     * button's position in its row, gives swatchesSelectColor.
     */
    private List<RadioGroup> swatchesRgs = new ArrayList<>();

    /**
     * Despite the note, this holds preview-view pixels: device coordinate times coefficient on
     * load, and later dragView's left or top.
     */
    private int timeX;//提交 px
    private int timeY;//提交 px
    /**
     * Preview pixels per device pixel, used to scale one way on load and back on save; at 1080 px
     * screen width the default is 590 / 240 ≈ 2.458.
     */
    private double coefficientWidth;//根据视图展示的实际宽比例换算提交的 px
    private double coefficientHeight;//根据视图展示的实际高比例换算提交的 px
    /**
     * Swatch colours from resources, indexed by swatchesSelectColor; each is passed to
     * setTimeTextColor as an RGB int.
     */
    private int[] swatchesColors;// 默认取色板
    /**
     * Colour resources for the preset indexes 0 to 8 of selectedColor, used when no swatch colour
     * applies.
     */
    private int[] colors;

    /**
     * False while the code itself clears or checks radio buttons, so selected() ignores the
     * check-change callbacks those calls fire.
     */
    private boolean isSwatchesClear = true;
    /**
     * Flat swatch index, row * 13 + column; for example 30 is row 2, column 4.
     */
    private int swatchesSelectColor = 0;// 取色板数组的下标


    /**
     * Icon tags for the slots above and below the time: 0 hides the slot, 1 to 4 pick an icon in
     * setOtherItemImg.
     */
    private int aboveTime = 4;
    private int belowTime = 1;

    /**
     * Set once the palette has been opened; after that, tints use the swatch colour and save
     * reports selectedColor 9.
     */
    private boolean isSelected = false;
    /**
     * Push mode: controls hidden, dragging off, and the back key ignored until the transfer ends.
     */
    private boolean isPush = false;
    /**
     * 0 to 8 selects a preset colour from colors, and 9 means a swatch colour chosen by
     * swatchesSelectColor.
     */
    private int selectedColor;
    /**
     * setTimeTextColor only uses this array's length, nine, as the bound when matching
     * selectedColor to a preset.
     */
    private int[] colorValues = new int[]{
            0xFFFFFF,
            0x080808,
            0xf7d717,
            0xf78f4f,
            0xf76f7f,
            0xb787e7,
            0x67a7f7,
            0x7fe7df,
            0x7fe797,
    };
    private ImageView editColorImg;
    /**
     * Loaded only in push mode; the transfer callbacks and paperError() read and save it.
     */
    private CustomizeWatchFaceBean customizeBean;

    private View mWatchFaceTimeEditBackImg, mWatchFaceTimeEditColorImg, mWatchFaceTimeEditGuideRl, mWatchFaceTimeEditSaveImg;

    /**
     * One listener shared by all nine swatch rows, so selected() has to work out which row fired.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            selected(group, checkedId);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_watch_face_time_edit;
    }

    @Override
    protected void init() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        initViewIds();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg));
        ImageTintUtils.changeImageTint(this, saveImg, R.color.edit_icon_tint);
        ImageTintUtils.changeImageTint(this, backImg, R.color.edit_icon_tint);
        //默认时间颜色
        swatchesColors = getResources().getIntArray(R.array.watch_face_time_swatches_arr);
        colors = new int[]{
                R.color.watch_face_text_white,//0
                R.color.watch_face_text_black,//1
                R.color.watch_face_text_yellow,//2
                R.color.watch_face_text_orange,//3
                R.color.watch_face_text_red,//4
                R.color.watch_face_text_purple,//5
                R.color.watch_face_text_blue,//6
                R.color.watch_face_text_indigo,//7
                R.color.watch_face_text_green,//8
        };

        // Without extras, the slots default to tag 4 above and tag 1 below, and the position
        // defaults to 0,0 in device pixels.
        aboveTime = getIntent().getIntExtra("aboveTime", 4);
        belowTime = getIntent().getIntExtra("belowTime", 1);
        int tempTimeX = getIntent().getIntExtra("timeX", 0);
        int tempTimeY = getIntent().getIntExtra("timeY", 0);

        // Shows the slot icons at once; no tint is applied yet because isSelected is still false.
        setOtherItemImg(timeAboveImg, aboveTime);
        setOtherItemImg(timeBelowImg, belowTime);

        //设置预览盒子的展示宽高
        int boxHeight = (int) (QMUIDisplayHelper.getScreenWidth(this) / 720.0 * 960);
        int boxWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // The frame is full width and screenWidth / 720 * 960 tall, a 3:4 box; at 1080 px wide it
        // is 1440 px tall, centred.
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        idImg.setLayoutParams(boxParams);
        // Screen shape 2 gets a round frame and a circular cover over the preview.
        if (BleDataUtils.deviceScreenShape == 2) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_round);
            coverView.setCircle(true);
        }
        // Shape 4 gets its own frame, and the preview is cleared; only the bitmap branches below
        // put an image back.
        if (BleDataUtils.deviceScreenShape == 4) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_c11);
            previewImg.setImageDrawable(null);
        }
        dragView.setDeviceScreenShape(BleDataUtils.deviceScreenShape);

        //设置预览底图
        String tempPath = (String) SpUtils.getData("key_watch_face_paper_temp", "");
        // watchFaceCode picks the background source: 1 uses the temporary paper file, 0 uses the
        // saved paper with a bundled fallback, and any other value uses only the bundled image.
        int fillType = getIntent().getIntExtra("watchFaceCode", 2);
        if (fillType == 1) {
            // Temporary paper bitmap, read from the app files dir under "watch face/<name>.bmp".
            Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/watch face/" + tempPath + ".bmp");
            // For shape 4 the bitmap is turned -90 degrees, then given corners with a radius of a
            // quarter of its new height.
            if (BleDataUtils.deviceScreenShape == 4) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, -90);
            }
            if (BleDataUtils.deviceScreenShape == 4 && bitmap != null) {
                bitmap = BitmapUtils.toRoundCorner(bitmap, bitmap.getHeight() / 4);
            }
            previewImg.setImageBitmap(bitmap);
        } else if (fillType == 0) {
            // Saved paper; if decodeFile returns null because the file is missing or can't be
            // read, the bundled image for this resolution is used instead.
            Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/watch face/" + SpUtils.getData("key_watch_face_paper","") + ".bmp");
            if (bitmap != null) {
                if (BleDataUtils.deviceScreenShape == 4) {
                    bitmap = BitmapUtils.rotateBitmap(bitmap, -90);
                }
                if (BleDataUtils.deviceScreenShape == 4 && bitmap != null) {
                    bitmap = BitmapUtils.toRoundCorner(bitmap, bitmap.getHeight() / 4);
                }
                previewImg.setImageBitmap(bitmap);
            } else {
                // Resource name is built from the resolution code, for example
                // "watch_face_16_8000"; getIdentifier returns 0 when no such mipmap exists, and
                // then nothing is set.
                String mipmapName = "watch_face_" + BleDataUtils.deviceResolutionRatio + "_8000";
                int mipmapId = getResources().getIdentifier(mipmapName, "mipmap", getPackageName());
                if (mipmapId != 0) {
                    previewImg.setImageResource(mipmapId);
                }
            }
        } else {
            String mipmapName = "watch_face_" + BleDataUtils.deviceResolutionRatio + "_8000";
            int mipmapId = getResources().getIdentifier(mipmapName, "mipmap", getPackageName());
            // Shape 4 gets no bundled image here, so its preview stays empty.
            if (mipmapId != 0 && BleDataUtils.deviceScreenShape != 4) {
                previewImg.setImageResource(mipmapId);
            }
        }

        // Sizes depend on the laid-out views, so they are computed after the first layout pass;
        // the listener removes itself so later layouts don't reset the position or size again.
        idImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除全局布局监听器，以防止多次触发
                idImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Widths are design pixels on a 1080-wide reference scaled to the real screen; at
                // 720 px wide, 590 becomes 393.
                int imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 590);
                int imgHeight = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 590);
                // Each resolution code gets its own preview width, and the height stays at 590
                // design pixels except for shape 4 with code 16.
                switch (BleDataUtils.deviceResolutionRatio) {
                    case 4:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 506);
                        break;
                    case 8:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 472);
                        break;
                    case 9:
                        // Codes 9 and 19 shrink the frame to two thirds of boxHeight and use a
                        // narrow 317-pixel preview; code 9 also swaps in its own frame image.
                        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (boxHeight / 1.5f));
                        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        idImg.setLayoutParams(boxParams);
                        idImg.setImageResource(R.mipmap.watch_id_no_border_9);
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 317);
                        break;
                    case 10:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 495);
                        break;
                    case 11:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 499);
                        break;
                    case 12:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 500);
                        break;
                    case 13:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 477);
                        break;
                    case 14:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 492);
                        break;
                    case 15:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 485);
                        break;
                    case 16:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 477);
                        // Shape 4 is a landscape preview, 590 wide by 477 tall, matching the -90
                        // degree rotation of its bitmap.
                        if (BleDataUtils.deviceScreenShape == 4) {
                            imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 590);
                            imgHeight = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 477);
                        }
                        break;
                    case 17:
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 610);
                        break;
                    case 19:
                        RelativeLayout.LayoutParams boxParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (boxHeight / 1.5f));
                        boxParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        idImg.setLayoutParams(boxParams2);
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 317);
                        break;

                }

                // Cover is sized like the preview and placed 10% of the frame's measured height
                // below the frame's top, centred horizontally.
                if (BleDataUtils.deviceScreenShape == 4 && BleDataUtils.deviceResolutionRatio == 16) {
                    RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                    int height = idImg.getMeasuredHeight();
                    int top = idImg.getTop();
                    int topY = (int) (height * 0.1f);
                    coverParams.setMargins(0, top + topY, 0, 0);
                    coverParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    coverView.setLayoutParams(coverParams);
                }

                // The preview and progress ring share one centred LayoutParams, so the ring covers
                // the same area as the face.
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewImg.setLayoutParams(imgParams);
                progressView.setLayoutParams(imgParams);

                // Default device size is 240 x 240; the switch below swaps in the real device size
                // per code, for example code 8 gives 128 wide and 160 tall.
                coefficientWidth = imgWidth / 240.0;
                coefficientHeight = imgHeight / 240.0;
                // Only the cases listed change a coefficient; any other code keeps 240 on both
                // axes, and codes 4, 6 and 10 to 14 change only the height divisor.
                switch (BleDataUtils.deviceResolutionRatio) {
                    case 3:
                        coefficientWidth = imgWidth / 128.0;
                        coefficientHeight = imgHeight / 128.0;
                        break;
                    case 17:
                        coefficientWidth = imgWidth / 360.0;
                        coefficientHeight = imgHeight / 360.0;
                        break;
                    case 8:
                        coefficientWidth = imgWidth / 128.0;
                        coefficientHeight = imgHeight / 160.0;
                        break;
                    case 9:
                        coefficientWidth = imgWidth / 172.0;
                        coefficientHeight = imgHeight / 320.0;
                        break;
                    case 19:
                        coefficientWidth = imgWidth / 200.0;
                        coefficientHeight = imgHeight / 320.0;
                        break;
                    case 4:
                        coefficientHeight = imgHeight / 280.0;
                        break;
                    case 16:
                        coefficientHeight = imgHeight / 298.0;
                        // Rotated shape 4 uses 298 wide by 240 tall and stretches the bitmap to
                        // fill the view.
                        if (BleDataUtils.deviceScreenShape == 4) {
                            coefficientWidth = imgWidth / 298.0;
                            coefficientHeight = imgHeight / 240.0;
                            previewImg.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewImg.setAdjustViewBounds(true);
                        }
                        break;
                    case 6:
                        coefficientHeight = imgHeight / 295.0;
                        break;
                    case 10:
                        coefficientHeight = imgHeight / 286.0;
                        break;
                    case 11:
                        coefficientHeight = imgHeight / 284.0;
                        break;
                    case 12:
                        coefficientHeight = imgHeight / 283.0;
                        break;
                    case 13:
                        coefficientHeight = imgHeight / 297.0;
                        break;
                    case 14:
                        coefficientHeight = imgHeight / 288.0;
                        break;
                    case 15:
                        // Sets imgWidth to the same value the first switch gave code 15, so the
                        // coefficient is 485-based.
                        imgWidth = (int) (QMUIDisplayHelper.getScreenWidth(WatchFaceTimeEditActivity.this) / 1080.0 * 485);
                        coefficientWidth = imgWidth / 240.0;
                        coefficientHeight = imgHeight / 292.0;

                        break;
                }

                // Device to preview: with coefficient 2.458, tempTimeX 40 gives (int) 98.33 = 98.
                timeX = (int) (tempTimeX * coefficientWidth);
                timeY = (int) (tempTimeY * coefficientHeight);

                // Gives the drag view the preview size as its movement area.
                dragView.setScreenWidth(imgWidth);
                dragView.setScreenHeight(imgHeight);
                // The time block is 100 x 80 device pixels (68 x 45 for code 3), scaled to preview
                // pixels.
                int itemWidth = (int) (100 * coefficientWidth);
                int itemHeight = (int) (80 * coefficientHeight);
                if (BleDataUtils.deviceResolutionRatio == 3) {
                    itemWidth = (int) (68 * coefficientWidth);
                    itemHeight = (int) (45 * coefficientHeight);
                }
                // Places the time block at timeX, timeY inside the preview area.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMarginStart(timeX);
                layoutParams.setMargins(0, timeY, 0, 0);
                dragView.setLayoutParams(layoutParams);
                // Runs after init() has finished, so swatchesSelectColor already holds its
                // restored or reset value here.
                setTimeTextColor(swatchesColors[swatchesSelectColor]);
            }
        });

        // The sheet must be inflated and initBottomSheet() run before the restore below, which
        // indexes swatchesRgs.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_watch_face_swatches, null);
        swatchesDialog = new BottomSheetDialog(this);
        swatchesDialog.setContentView(bottomSheetView);
        initBottomSheet();

        selectedColor = getIntent().getIntExtra("selectedColor", 0);
        swatchesSelectColor = getIntent().getIntExtra("swatchesSelectColor", 0);
        LogUtils.e("swatchesSelectColor: " + swatchesSelectColor);
        // A returned colour of 9 restores the swatch selection: all rows are cleared and the saved
        // button is checked with isSwatchesClear false, so selected() ignores those callbacks and
        // keeps the index.
        if (selectedColor == 9) {
            isSwatchesClear = false;
            for (int i = 0; i < swatchesRgs.size(); i++) {
                swatchesRgs.get(i).clearCheck();
            }
            // Row is index / 13 and column is index % 13; for index 30 that is row 2, column 4.
            RadioButton child = (RadioButton) swatchesRgs.get(swatchesSelectColor / 13).getChildAt(swatchesSelectColor % 13);
            child.setChecked(true);
            isSwatchesClear = true;
        } else {
            // A preset colour in use means no swatch is selected, so the index falls back to 0.
            swatchesSelectColor = 0;
        }

        isPush = getIntent().getBooleanExtra("isPush", false);
        // Push mode shows only the progress ring; the percentage text stays hidden even though the
        // progress callback updates it.
        if (isPush) {
            progressView.setVisibility(View.VISIBLE);
            progressTv.setVisibility(View.GONE);
            saveImg.setVisibility(View.GONE);
            backImg.setVisibility(View.GONE);
            editColorImg.setVisibility(View.GONE);
            dragView.setDragAble(false);
            // Must be loaded before updateFaceBg(), because its callbacks and paperError() write
            // to this bean.
            customizeBean = SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class);
            updateFaceBg(getIntent().getIntExtra("paperCode", 0), getIntent().getStringExtra("filePath"));
        } else {
            // The guide is shown once: the flag is cleared on first entry, even on shape 4, where
            // the overlay stays hidden.
            if ((Boolean) SpUtils.getData("key_time_edit_guide_show", true)) {
                SpUtils.saveData("key_time_edit_guide_show", false);
                if (BleDataUtils.deviceScreenShape != 4) {
                    guideRl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts a background transfer to the watch for the given paper, using type bytes 2 and 1; on
     * success it marks the background as sent and returns RESULT_OK, and on any failure it records
     * the failure and closes.
     */
    private void updateFaceBg(int paperCode, String filePath) {
        // Resets the ring so a new transfer starts from 0%.
        progressView.setProgress(0);
        OTAUtils bgOTA;
        if (paperCode == 0) {
            // paperCode 0 sends the file at filePath with the sync caption.
            bgOTA = new OTAUtils(this, (byte) 2, (byte) 1, filePath, getString(R.string.device_synchronous_text), false);
        } else {
            StringBuilder bgStringBuilder = new StringBuilder();
            try {
                // Any other code sends watchBg.bin, read as text; readLine drops line breaks, so
                // the lines are joined into one string before decoding.
                File bgFile = new File(MyApp.getApplication().getFilesDir() + "/watch face/watchBg.bin");
                InputStream instream = new FileInputStream(bgFile);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                while ((line = buffreader.readLine()) != null) {
                    bgStringBuilder.append(line);
                }
                instream.close();
            } catch (Exception e) {
                paperError();
                return;
            }
            // A null or empty decoded result counts as a failed paper, the same as a read
            // exception.
            byte[] bgCode = StringUtils.decodeInfoToBytes(bgStringBuilder.toString());
            if (bgCode == null || bgCode.length == 0) {
                paperError();
                return;
            }
            bgOTA = new OTAUtils(this, (byte) 2, (byte) 1, bgCode, "", false);
        }
        // OTAUtils may call back off the main thread, so every callback posts its view and
        // preference work with runOnUiThread.
        bgOTA.setCallback(new OTAUtils.Callback() {
            @Override
            public void progress(int progress) {
                runOnUiThread(() -> {
                    progressTv.setText(progress + "%");
                    progressView.setProgress(progress);
                });
            }

            @Override
            public void OTAFinish() {
                runOnUiThread(() -> {
                    // Marks task "5" as done ("1") only when isTaskReceive allows it.
                    if (AppConfig.getInstance().isTaskReceive("5")) {
                        AppConfig.getInstance().setTask("5", "1");
                    }
                    // bgUpdate 0 records that the background was delivered; the bean is saved
                    // before the activity closes.
                    customizeBean.setBgUpdate(0);
                    SpUtils.saveJsonData("key_customize_watch_face_setting", customizeBean);
                    ToastTool.showNormalLong(WatchFaceTimeEditActivity.this, R.string.contact_synchronize_success);
                    // Only success returns RESULT_OK; the error paths finish without setting a
                    // result.
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void OTAError() {
                runOnUiThread(() -> {
                    // bgUpdate 1 records a failed send, but an existing 2 is kept as is.
                    if (customizeBean.getBgUpdate() != 2) {
                        customizeBean.setBgUpdate(1);
                    }
                    SpUtils.saveJsonData("key_customize_watch_face_setting", customizeBean);
                    ToastTool.showNormalLong(WatchFaceTimeEditActivity.this, R.string.contact_synchronize_fail);
                    finish();
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isPush) {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Failure path for an unreadable or empty background file: same bgUpdate handling as
     * OTAError(), but it also drops the BLE connection.
     */
    private void paperError() {
        runOnUiThread(() -> {
            MBleManager.getInstance().disconnect();
            if (customizeBean.getBgUpdate() != 2) {
                customizeBean.setBgUpdate(1);
            }
            SpUtils.saveJsonData("key_customize_watch_face_setting", customizeBean);
            ToastTool.showNormalLong(WatchFaceTimeEditActivity.this, R.string.contact_synchronize_fail);
            finish();
        });
    }

    /**
     * Handles save, back, palette and guide taps, matched by view id.
     */
    private void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.watch_face_time_edit_save_img) {
            Intent intent = new Intent();
            // Preview to device pixels, truncated: a left of 98 with coefficient 2.458 gives
            // 39.86, stored as 39.
            int movedTimeX = (int) (dragView.getLeft() / coefficientWidth);
            int movedTimeY = (int) (dragView.getTop() / coefficientHeight);
            // General X cap of 140 device pixels; several cases below tighten it, and code 16 on
            // shape 4 replaces it.
            if (movedTimeX > 140) movedTimeX = 140;
            switch (BleDataUtils.deviceResolutionRatio) {
                case 3:
                    if (movedTimeX > 63) movedTimeX = 63;
                    // Y caps are lowered by getOffsetY(), 20 when is565Bmp is set; for code 3 the
                    // limit becomes 71.
                    if (movedTimeY > 91 - getOffsetY()) movedTimeY = 91 - getOffsetY();
                    break;
                case 17:
                case 19:
                    if (movedTimeY > 198) movedTimeY = 198;
                    break;
                case 8:
                    if (movedTimeX > 28) movedTimeX = 28;
                    if (movedTimeY > 80 - getOffsetY()) movedTimeY = 80 - getOffsetY();
                    break;
                case 9:
                    if (movedTimeX > 72) movedTimeX = 72;
                    if (movedTimeY > 240 - getOffsetY()) movedTimeY = 240 - getOffsetY();
                    break;
                case 4:
                    if (movedTimeY > 170 - getOffsetY()) movedTimeY = 170 - getOffsetY();
                    break;
                case 16:
                    // Rotated shape 4 recomputes both values and clamps them to a box, X in 30 to
                    // 188 and Y in 40 to 154, which can exceed the earlier 140 X cap.
                    if (BleDataUtils.deviceScreenShape == 4) {
                        movedTimeX = (int) (dragView.getLeft() / coefficientWidth);
                        movedTimeY = (int) (dragView.getTop() / coefficientHeight);
                        if (movedTimeX >= 188) movedTimeX = 188;
                        if (movedTimeX <= 30) movedTimeX = 30;
                        if (movedTimeY >= 154) movedTimeY = 154;
                        if (movedTimeY <= 40) movedTimeY = 40;
                    } else {
                        if (movedTimeY > 198) movedTimeY = 198;
                    }
                    break;
                case 6:
                    if (movedTimeY > 215 - getOffsetY()) movedTimeY = 215 - getOffsetY();
                    break;
                case 10:
                    if (movedTimeY > 206 - getOffsetY()) movedTimeY = 206 - getOffsetY();
                    break;
                case 11:
                    if (movedTimeY > 204 - getOffsetY()) movedTimeY = 204 - getOffsetY();
                    break;
                case 12:
                    if (movedTimeY > 203 - getOffsetY()) movedTimeY = 203 - getOffsetY();
                    break;
                case 13:
                    if (movedTimeY > 217 - getOffsetY()) movedTimeY = 217 - getOffsetY();
                    break;
                case 14:
                    if (movedTimeY > 208 - getOffsetY()) movedTimeY = 208 - getOffsetY();
                    break;
                case 15:
                    if (movedTimeY > 212 - getOffsetY()) movedTimeY = 212 - getOffsetY();
                    break;
                default:
                    // Codes with no case of their own, such as 3's siblings not listed, are capped
                    // at Y 160.
                    if (movedTimeY > 160) movedTimeY = 160;
                    break;
            }
            intent.putExtra("movedTimeX", movedTimeX);
            intent.putExtra("movedTimeY", movedTimeY);
            LogUtils.e("movedTimeX: " + movedTimeX + " " + movedTimeY);
            // Opening the palette at any point makes save report the swatch colour (9), even if no
            // swatch was tapped.
            if (isSelected) selectedColor = 9;
            intent.putExtra("selectedColor", selectedColor);
            intent.putExtra("swatchesSelectColor", swatchesSelectColor);
            setResult(RESULT_OK, intent);
            finish();
        } else if (vId == R.id.watch_face_time_edit_back_img) {
            finish();
        } else if (vId == R.id.watch_face_time_edit_color_img) {
            //调色盘开启前将位置保存
            timeX = dragView.getLeft();
            timeY = dragView.getTop();

            int itemWidth = (int) (100 * coefficientWidth);
            int itemHeight = (int) (80 * coefficientHeight);
            if (BleDataUtils.deviceResolutionRatio == 3) {
                itemWidth = (int) (68 * coefficientWidth);
                itemHeight = (int) (45 * coefficientHeight);
            }
            // Writes the current drag position into the layout params so a later layout pass, such
            // as when the sheet shows, keeps the block where it was dragged.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.setMarginStart(timeX);
            layoutParams.setMargins(0, timeY, 0, 0);
            dragView.setLayoutParams(layoutParams);

            // Set before re-showing the icons so setOtherItemImg applies the swatch tint.
            isSelected = true;
            setOtherItemImg(timeAboveImg, aboveTime);
            setOtherItemImg(timeBelowImg, belowTime);
            swatchesDialog.show();
        } else if (vId == R.id.watch_face_time_edit_guide_rl) {
            guideRl.setVisibility(View.GONE);
        }
    }

    /**
     * Extra Y margin, in device pixels, taken off the lower limits when the device uses 565
     * bitmaps.
     */
    private int getOffsetY() {
        return BleDataUtils.is565Bmp ? 20 : 0;
    }

    /**
     * Sets a slot's icon from its tag: 0 makes it INVISIBLE so it keeps its space, 1 to 4 pick
     * date, sleep, heart rate or step icons, and other tags leave the view unchanged. Once the
     * palette has been used it also re-tints all three images with the current swatch colour.
     */
    private void setOtherItemImg(ImageView img, int tag) {
        switch (tag) {
            case 0:
                img.setVisibility(View.INVISIBLE);
                break;
            case 1:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.mipmap.watch_face_date);
                break;
            case 2:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.mipmap.watch_face_sleep);
                break;
            case 3:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.mipmap.watch_face_hr);
                break;
            case 4:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.mipmap.watch_face_step);
                break;
        }
        if (!isSelected) return;
        setTimeTextColor(swatchesColors[swatchesSelectColor]);
    }

    /**
     * Tints the time and both slot images: a swatch colour when selectedColor is 9 or more or the
     * palette was opened, otherwise the preset resource for selectedColor.
     */
    private void setTimeTextColor(int color) {
        if (selectedColor >= 9 || isSelected) {
            //将十进制颜色值转成十六进制
            String rgb = Integer.toHexString(color);
            // Pads the hex string on the left to six digits; 0x00FF00 gives "ff00" and becomes
            // "00ff00".
            StringBuilder offsetBuilder = new StringBuilder();
            if (rgb.length() < 6) {
                for (int j = 0; j < 6 - rgb.length(); j++) {
                    offsetBuilder.append("0");
                }
                offsetBuilder.append(rgb);
            } else {
                offsetBuilder.append(rgb);
            }
            ImageTintUtils.changeImageTintRGB(timeImg, offsetBuilder.toString());
            ImageTintUtils.changeImageTintRGB(timeAboveImg, offsetBuilder.toString());
            ImageTintUtils.changeImageTintRGB(timeBelowImg, offsetBuilder.toString());
        } else {
            // A selectedColor outside 0 to 8 matches nothing here, so no tint is changed.
            for (int i = 0; i < colorValues.length; i++) {
                if (selectedColor == i) {
                    ImageTintUtils.changeImageTint(this, timeImg, colors[i]);
                    ImageTintUtils.changeImageTint(this, timeAboveImg, colors[i]);
                    ImageTintUtils.changeImageTint(this, timeBelowImg, colors[i]);
                    break;
                }
            }
        }
    }

    /**
     * Connects the hide button and the nine swatch rows; swatchesRgs must be filled in row order,
     * because the flat index depends on that order.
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
     * When a swatch is checked, the other rows are cleared so only one button stays checked across
     * all nine, then the flat index is saved and the tint refreshed. The clearing runs with
     * isSwatchesClear false, so the callbacks it fires return at once.
     */
    private void selected(RadioGroup group, int checkedId) {
        if (isSwatchesClear) {
            isSwatchesClear = false;
            for (int i = 0; i < swatchesRgs.size(); i++) {
                RadioGroup rg = swatchesRgs.get(i);
                if (rg != group)
                    rg.clearCheck();
            }
            isSwatchesClear = true;
            // The checked button's position in its row is the column; a button at position 4 in
            // the third row gives 2 * 13 + 4 = 30.
            int index = group.indexOfChild(group.findViewById(checkedId));
            swatchesSelectColor = swatchesRgs.indexOf(group) * 13 + index;
            setOtherItemImg(timeAboveImg, aboveTime);
            setOtherItemImg(timeBelowImg, belowTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Keeps timeX and timeY, in preview pixels, at the block's current position whenever the
        // screen is paused.
        super.onPause();
        //每次停止 get 当前坐标位置
        timeX = dragView.getLeft();
        timeY = dragView.getTop();
    }

    @Override
    protected void onCreateMap(@Nullable Bundle savedInstanceState) {
        super.onCreateMap(savedInstanceState);
        setDisableStatusBar(true);
    }

    @Override
    protected void beforeContent() {
        // FLAG_FULLSCREEN is set here, before the content is added, to hide the status bar.
        super.beforeContent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Looks up the views and routes the four clickable ones to onClick(); the m-prefixed fields
     * point at the same views as saveImg, backImg, editColorImg and guideRl.
     */
    private void initViewIds() {
        idImg = findViewById(R.id.watch_face_time_edit_id_img);
        previewImg = findViewById(R.id.watch_face_time_edit_preview_img);
        dragView = findViewById(R.id.watch_face_time_edit_time_area_view);
        timeAboveImg = findViewById(R.id.watch_face_time_edit_time_above_img);
        timeBelowImg = findViewById(R.id.watch_face_time_edit_time_below_img);
        saveImg = findViewById(R.id.watch_face_time_edit_save_img);
        backImg = findViewById(R.id.watch_face_time_edit_back_img);
        timeImg = findViewById(R.id.watch_face_time_edit_time_img);
        guideRl = findViewById(R.id.watch_face_time_edit_guide_rl);
        progressView = findViewById(R.id.watch_face_time_edit_progress);
        editColorImg = findViewById(R.id.watch_face_time_edit_color_img);
        progressTv = findViewById(R.id.watch_face_time_edit_progress_tv);
        coverView = findViewById(R.id.watch_face_time_edit_preview_container_rl);
        mWatchFaceTimeEditSaveImg = findViewById(R.id.watch_face_time_edit_save_img);
        mWatchFaceTimeEditBackImg = findViewById(R.id.watch_face_time_edit_back_img);
        mWatchFaceTimeEditColorImg = findViewById(R.id.watch_face_time_edit_color_img);
        mWatchFaceTimeEditGuideRl = findViewById(R.id.watch_face_time_edit_guide_rl);
        mWatchFaceTimeEditSaveImg.setOnClickListener(v -> onClick(v));
        mWatchFaceTimeEditBackImg.setOnClickListener(v -> onClick(v));
        mWatchFaceTimeEditColorImg.setOnClickListener(v -> onClick(v));
        mWatchFaceTimeEditGuideRl.setOnClickListener(v -> onClick(v));
    }
}
