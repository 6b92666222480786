/*
 * Shows the watch face settings page: a framed preview of the current face, plus entries to the
 * user's faces, the online store and the custom face editor, each shown only when the device flags
 * in BleDataUtils allow it. Device traits from BleDataUtils (screen shape, resolution code,
 * feature flags) choose the frame image, the preview size and the list of side items. init binds
 * the views and waits for the first layout pass, after which initSize fixes the preview size from
 * the frame's measured width and initShow draws the face. initShow runs again on every later
 * resume and after the store or editor returns. It either shows a bundled or downloaded thumbnail,
 * or, for a saved custom face matching the current code, lays the tinted time block with its two
 * side items over the saved background bitmap.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.bean.CustomizeWatchFaceBean;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.request.RequestUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.BitmapUtils;
import com.belrorio.HiwearPlus.utils.ImageTintUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.belrorio.HiwearPlus.view.CoverView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ys.module.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NewDialActivity extends BaseActivity {


    private TitleBar titleBar;
    private QMUITipDialog mTipDialog;
    private RelativeLayout myRl, mallRl, galleryRl;
    private CoverView previewRl;
    private QMUIRadiusImageView2 previewImg;
    private ImageView timeAboveImg, timeBelowImg;//上下位置
    private ImageView timeImg;//中间
    private LinearLayout timeAreaLl;
    /**
     * Both stay 0 until the first layout pass. initSize sets previewHeight to the unscaled square
     * side and previewWidth to that side times a per-device factor.
     */
    private int previewWidth, previewHeight;
    private String pushDialTitle = "";
    private View mNewDialMyRl;
    private View mNewDialMallRl;
    private View mNewDialGalleryRl;
    private ImageView idImg;

    /**
     * RGB values of the nine preset text colors. Index i must match colors[i], because initShow
     * matches a stored RGB565 value against this array and tints with the color resource at the
     * same index.
     */
    private final int[] colorValues = new int[]{
            0xffffff, 0x080808, 0xf7d717, 0xf78f4f, 0xf76f7f, 0xb787e7, 0x67a7f7, 0x7fe7df, 0x7fe797,
    };
    private int[] colors;

    /**
     * Fallback palette read from resources; it is searched only when no preset color matches.
     */
    private int[] swatchesColors;
    /**
     * Labels of the side items in code order (0 hide, 1 date, 2 sleep, 3 heart rate, 4 step),
     * minus those the device lacks. After a removal, a label's position no longer equals its code.
     */
    private List<String> timeList;
    private String[] otherItems;
    /**
     * Set by the first global layout callback; it guards both that listener and onResume.
     */
    private boolean isLoadView = false;

    /**
     * Last thumbnail URL received by getDetail.
     */
    private String url;

    @Override
    protected void init() {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the check. The flags let
        // content draw under the status bar and ask for dark status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must run first: every following step uses the views it binds.
        initViewIds();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg));
        titleBar.setTitle(R.string.text_watch_face_setting, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        // Nine color resources, in the same order as colorValues.
        colors = new int[]{R.color.watch_face_text_white, R.color.watch_face_text_black, R.color.watch_face_text_yellow, R.color.watch_face_text_orange, R.color.watch_face_text_red, R.color.watch_face_text_purple, R.color.watch_face_text_blue
                , R.color.watch_face_text_indigo, R.color.watch_face_text_green};
        swatchesColors = getResources().getIntArray(R.array.watch_face_time_swatches_arr);
        timeList = new ArrayList<>();
        timeList.add(getString(R.string.watch_face_time_other_hide));
        timeList.add(getString(R.string.watch_face_time_other_date));
        timeList.add(getString(R.string.watch_face_time_other_sleep));
        timeList.add(getString(R.string.watch_face_time_other_hr));
        timeList.add(getString(R.string.watch_face_time_other_step));
        // Removal is by label text, and each flag that is false drops one option. Example: without
        // sleep and heart rate, otherItems becomes hide, date, step.
        if (!BleDataUtils.isShowDiyTimeStep) {
            timeList.remove(getString(R.string.watch_face_time_other_step));
        }
        if (!BleDataUtils.isShowHeartRate) {
            timeList.remove(getString(R.string.watch_face_time_other_hr));
        }
        if(!BleDataUtils.isShowSleep){
            timeList.remove(getString(R.string.watch_face_time_other_sleep));
        }
        otherItems = timeList.toArray(new String[0]);

        // Round screens get a round cover and a round preview. The frame set here is replaced
        // below when the resolution code is 7, 2 or 9.
        if (BleDataUtils.deviceScreenShape == 2) {
            previewRl.setCircle(true);
            idImg.setImageResource(R.mipmap.watch_id_no_border_round);
            previewImg.setCircle(true);
            previewImg.postInvalidate();
        }
        // Resolution codes 7, 2 and 9 use their own frame and placeholder image. Any other code
        // keeps the frame and preview already set.
        if (BleDataUtils.deviceResolutionRatio == 7) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_7);
            previewImg.setImageResource(R.mipmap.default_dial_loading_7);
        } else if (BleDataUtils.deviceResolutionRatio == 2) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_2);
            previewImg.setImageResource(R.mipmap.img_default_dial);

        } else if (BleDataUtils.deviceResolutionRatio == 9) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_9);
            previewImg.setImageResource(R.mipmap.default_dial_loading_9);
        }

        // This check runs last, so for shape 4 this frame wins over any frame chosen above.
        if (BleDataUtils.deviceScreenShape == 4) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_c11);
        }

        // View sizes are known only after layout. The listener is never removed, and initSize sets
        // new layout params, which cause another layout pass. The isLoadView guard stops initSize
        // from running again; for codes 2 and 9 each extra run would shrink idImg by another
        // third.
        idImg.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isLoadView)
                return;
            isLoadView = true;
            initSize();
            initShow();
        });

        myRl.setVisibility(BleDataUtils.isSupportWatchFacePush ? View.VISIBLE : View.GONE);
        mallRl.setVisibility(BleDataUtils.isSupportWatchFacePush ? View.VISIBLE : View.GONE);
        galleryRl.setVisibility(BleDataUtils.isSupportWatchFaceCustomize ? View.VISIBLE : View.GONE);
        // Loading dialog; onDestroy dismisses it if it is showing.
        mTipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_dial;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first layout, sizes are unknown and the layout listener does the first
        // initShow. Android calls onResume after onActivityResult, so returning from the store or
        // editor redraws twice.
        if (isLoadView)
            initShow();
    }

    private void initSize() {
        // Example with idImg 900px wide and code 10: previewWidth and previewHeight become 600,
        // then the switch scales the width by 0.84 to 504, giving a 504×600 preview centred in its
        // parent.
        previewWidth = (int) (idImg.getWidth() / 1.5f);
        // For codes 2 and 9, idImg is shrunk to two thirds with a 30dp top margin. getWidth still
        // returns the width from the last layout, because the new params are not laid out yet, so
        // 900 gives 900/2.9 → 310 for code 2.
        if (BleDataUtils.deviceResolutionRatio == 2) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (idImg.getWidth() / 1.5f), (int) (idImg.getHeight() / 1.5f));
            params.setMargins(0, QMUIDisplayHelper.dp2px(this, 30), 0, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            idImg.setLayoutParams(params);
            previewWidth = (int) (idImg.getWidth() / 2.9);
        } else if (BleDataUtils.deviceResolutionRatio == 9) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (idImg.getWidth() / 1.5f), (int) (idImg.getHeight() / 1.5f));
            params.setMargins(0, QMUIDisplayHelper.dp2px(this, 30), 0, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            idImg.setLayoutParams(params);
            previewWidth = (int) (idImg.getWidth() / 2.5f);
        }
        // The height is fixed here and each case changes only the width. The compound *= truncates
        // to int, e.g. 600 × 0.81f → 486. Codes not listed keep the square params built just
        // below.
        previewHeight = previewWidth;
        timeAreaLl.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
        switch (BleDataUtils.deviceResolutionRatio) {
            case 7:
                previewWidth *= 2f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 8:
                previewWidth *= 0.8f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 9:
                previewWidth *= 0.53f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 10:
            case 12:
                previewWidth *= 0.84f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 11:
                previewWidth *= 0.85f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 13:
            case 14:
                previewWidth *= 0.81f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 15:
                previewWidth *= 0.82f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 16:
                previewWidth *= 0.81f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                // For shape 4, width and height are swapped, so a 600 side scaled to 486 gives a
                // 600×486 preview, wider than it is tall.
                if (BleDataUtils.deviceScreenShape == 4) {
                    params = new RelativeLayout.LayoutParams(previewHeight, previewWidth);//正横屏交换宽高

                }
                break;
            case 17:
                previewWidth *= 1f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 19:
                previewWidth *= 0.53f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;

            case 4:
                previewWidth *= 0.86f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                // setTimeArea repeats this 30dp start margin for code 4.
                params.setMarginStart(QMUIDisplayHelper.dp2px(this, 30));
                break;
            case 2:
                previewWidth *= 0.5f;
                params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
        }
        // Shape 4 places the preview 10% of idImg's height below the top, centred horizontally;
        // other shapes are centred both ways.
        if (BleDataUtils.deviceScreenShape == 4) {
            params.setMargins(0, (int) (idImg.getMeasuredHeight() * 0.1f), 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        previewRl.setLayoutParams(params);
    }

    private void initShow() {
        // Hidden first, so the time block shows only when the custom branch below turns it on
        // again. Nothing is drawn when no face setting is stored.
        timeAreaLl.setVisibility(View.GONE);
        WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        CustomizeWatchFaceBean customizeWatchFaceBean = SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class);
        if (watchFaceBean != null) {
            String drawableSrc;
            // The mipmap name is built from the resolution code and the face code, e.g. code 10
            // with face "a1" gives "watch_face_10_a1". Codes 1 and 2 use their own prefixes.
            switch (BleDataUtils.deviceResolutionRatio) {
                case 1: {
                    drawableSrc = "watch_face_" + watchFaceBean.getCurrentCode();
                }
                break;
                case 2: {
                    drawableSrc = "watch_face_80_" + watchFaceBean.getCurrentCode();
                }
                break;
                default:
                    drawableSrc = "watch_face_" + BleDataUtils.deviceResolutionRatio + "_" + watchFaceBean.getCurrentCode();
                    break;
            }
            Log.d("TAG", "initShow: " + drawableSrc);
            // getIdentifier returns 0 when no mipmap has that name, and the preview then keeps its
            // previous image.
            int resId = getResources().getIdentifier(drawableSrc, "mipmap", getPackageName());
            if (resId != 0) {
                previewImg.setImageResource(resId);
            }

            // Code 7 ends here. Without a bundled image, the thumbnail is fetched through
            // RequestUtils, with a default image when it is empty, so the custom overlay is never
            // drawn for this code.
            if (BleDataUtils.deviceResolutionRatio == 7) {
                if (resId == 0) {
                    RequestUtils.getDialDetail(watchFaceBean.getCurrentCode(), (bean) -> {
                        if (!TextUtils.isEmpty(bean.getThumb())) {
                            Glide.with(this)
                                    .setDefaultRequestOptions(new RequestOptions())
                                    .load(bean.getThumb())
                                    .into(previewImg);
                        } else {
                            previewImg.setImageResource(R.mipmap.img_default_dial);
                        }
                    });
                }
                return;
            }
            String locationCustomizeFace = watchFaceBean.getWatchFaceCodeArr()[watchFaceBean.getWatchFaceCodeArr().length - 1];
            // The custom overlay needs device support, a saved custom face and that face's code
            // equal to the current code. Any other face goes to getDetail.
            if (BleDataUtils.isSupportWatchFaceCustomize
                    && customizeWatchFaceBean != null
                    && watchFaceBean.getCurrentCode().equals(customizeWatchFaceBean.getFaceCode())) {
                timeAreaLl.setVisibility(View.VISIBLE);
                // A stored code that this device does not offer falls back to 0, which hides that
                // slot. Example: with heart rate removed, a stored 3 becomes 0 and a stored 4 (step)
                // stays.
                int aboveCode = isOffered(customizeWatchFaceBean.getAboveTime()) ? customizeWatchFaceBean.getAboveTime() : 0;
                int belowCode = isOffered(customizeWatchFaceBean.getBelowTime()) ? customizeWatchFaceBean.getBelowTime() : 0;
                // The reset is made on the object read in this method; nothing here writes it back
                // to storage.
                if (aboveCode == 0) customizeWatchFaceBean.setAboveTime(0);
                if (belowCode == 0) customizeWatchFaceBean.setBelowTime(0);
                timeImg.setImageResource(R.mipmap.watch_face_time);
                setOtherItemImg(timeAboveImg, customizeWatchFaceBean.getAboveTime());
                setOtherItemImg(timeBelowImg, customizeWatchFaceBean.getBelowTime());


                // The first preset whose RGB565 form equals the stored color tints all three
                // images with the matching resource and stops the loop.
                int matchedColor = -1;
                for (int i = 0; i < colorValues.length; i++) {
                    if (customizeWatchFaceBean.getColor() == Utils.getRGB565(colorValues[i])) {
                        matchedColor = colors[i];
                        ImageTintUtils.changeImageTint(this, timeImg, colors[i]);
                        ImageTintUtils.changeImageTint(this, timeAboveImg, colors[i]);
                        ImageTintUtils.changeImageTint(this, timeBelowImg, colors[i]);
                        break;
                    }
                }

                // Only when no preset matched are the swatches searched. If neither matches, no
                // tint is applied here.
                if (matchedColor == -1) {
                    for (int colorValue : swatchesColors) {
                        if (customizeWatchFaceBean.getColor() == Utils.getRGB565(colorValue)) {
                            // toHexString drops leading zeros, so shorter strings are left-padded
                            // to six digits: 0x080808 gives "80808", padded to "080808". Strings
                            // of six or more characters pass unchanged.
                            String colorStr = Integer.toHexString(colorValue);
                            StringBuilder hexColor = new StringBuilder();
                            if (colorStr.length() < 6) {
                                for (int i = 0; i < 6 - colorStr.length(); i++) {
                                    hexColor.append("0");
                                }
                            }
                            hexColor.append(colorStr);
                            ImageTintUtils.changeImageTintRGB(timeImg, hexColor.toString());
                            ImageTintUtils.changeImageTintRGB(timeAboveImg, hexColor.toString());
                            ImageTintUtils.changeImageTintRGB(timeBelowImg, hexColor.toString());
                            break;
                        }
                    }
                }
                // Places the time block from the saved device coordinates.
                setTimeArea(previewWidth, customizeWatchFaceBean.getTimeX(), customizeWatchFaceBean.getTimeY());
                // Unless bgUpdate is 2, the wallpaper saved as a .bmp under the "watch face"
                // folder, named by key_watch_face_paper, is shown. A missing file leaves the
                // current preview image.
                if (customizeWatchFaceBean.getBgUpdate() != 2) {
                    File file = new File(getFilesDir() + "/watch face/" + SpUtils.getData("key_watch_face_paper", "") + ".bmp");
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // Shape 4 images are turned by -90° and given a corner radius of a quarter
                        // of their height, e.g. 60 for a 240-high bitmap.
                        if (BleDataUtils.deviceScreenShape == 4) bitmap = BitmapUtils.rotateBitmap(bitmap, -90);
                        Bitmap preview = bitmap;
                        if (BleDataUtils.deviceScreenShape == 4 && bitmap != null)
                            preview = BitmapUtils.toRoundCorner(bitmap, bitmap.getHeight() / 4);
                        previewImg.setImageBitmap(preview);
                    }
                }
            } else {
                // Any face other than the saved custom one is looked up on the server by its
                // upper-cased code.
                getDetail(watchFaceBean.getCurrentCode().toUpperCase());
            }
        }
    }

    /**
     * 获取表盘详情
     *
     * @param title
     */
    private void getDetail(String title) {
        // getSign gets the map as it stands when called, so it must stay after every other put.
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("title", title);
        map.put("rid", String.valueOf(BleDataUtils.deviceResolutionRatio));
        // Resolution codes 16 and above also send the code format and the screen shape.
        if (BleDataUtils.deviceResolutionRatio >= 16) {
            map.put("format_id", String.valueOf(BleDataUtils.codeFormat));
            map.put("shape", String.valueOf(BleDataUtils.deviceScreenShape));
        }
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getDialDetail(map),
                (bean) -> {
                    // On success a non-empty thumbnail is loaded with Glide; an empty one, like a
                    // failed request, falls back to the default image, with code 2 using its own
                    // variant.
                    url = bean.getThumb();
                    if (!TextUtils.isEmpty(url)) {
                        timeAreaLl.setVisibility(View.GONE);
                        Glide.with(this).load(url).into(previewImg);
                    } else {
                        if (BleDataUtils.deviceResolutionRatio != 2) {
                            previewImg.setImageResource(R.mipmap.img_default_dial);
                        } else {
                            previewImg.setImageResource(R.mipmap.img_default_dial_2);
                        }
                    }

                }, (e) -> {
                    if (BleDataUtils.deviceResolutionRatio != 2) {
                        previewImg.setImageResource(R.mipmap.img_default_dial);
                    } else {
                        previewImg.setImageResource(R.mipmap.img_default_dial_2);
                    }
                });
    }

    /**
     * Whether the option of the fixed code (1 date, 2 sleep, 3 heart rate, 4 step) is among those
     * that init left in otherItems. 0 (hide) needs no check.
     */
    private boolean isOffered(int code) {
        int[] labels = {R.string.watch_face_time_other_date, R.string.watch_face_time_other_sleep,
                R.string.watch_face_time_other_hr, R.string.watch_face_time_other_step};
        // Codes outside 1 to 4, including 0, return false before indexing, so labels[code - 1]
        // stays in range. Example: code 3 looks up the heart rate label and fails when init
        // removed it.
        return code >= 1 && code <= 4 && Arrays.asList(otherItems).contains(getString(labels[code - 1]));
    }

    /**
     * 设置文字显示的图片
     *
     * @param imageView
     * @param position
     */
    private void setOtherItemImg(ImageView imageView, int position) {
        // Code 0 uses INVISIBLE rather than GONE, so the slot keeps its space in timeAreaLl. Codes
        // outside 0 to 4 leave the view as it was.
        switch (position) {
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
    }

    /**
     * 设置时间位置
     *
     * @param w 当前设置显示的视图宽度
     * @param x,y 坐标
     */
    private void setTimeArea(int w, int x, int y) {
        // Saved x and y are in a reference frame of pWidth × pHeight units, and width × height is
        // the time block's size in those units. The defaults hold for codes the switch does not
        // list.
        double pWidth = 240;//参考基类宽度
        double pHeight = 240;//参考基类高度
        int width = 100;
        int height = 80;
        // 宽度换算所用的 dp 值
        int showWidth = 160;
        // Cases that resize previewRl keep its laid-out height and set the width to the same
        // factor initSize used, e.g. 0.84 × height for codes 10 and 12.
        switch (BleDataUtils.deviceResolutionRatio) {
            case 7: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 2f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                width = 70;
                height = 48;
                pWidth = 160;
                pHeight = 80;
            }
            break;
            case 17: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewRl.getHeight(), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pWidth = 360;
                pHeight = 360;
                showWidth = 132;
            }
            break;


            case 13: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.81f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pHeight = 297;
                showWidth = 129;
            }
            break;


            case 14: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.81f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pHeight = 288;
                showWidth = 133;
            }
            break;


            case 10: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.84f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pHeight = 286;
                showWidth = 134;
            }
            break;


            case 12: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.84f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pHeight = 283;
                showWidth = 136;
            }
            break;


            case 11: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.85f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pHeight = 284;
                showWidth = 135;
            }
            break;


            case 15: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.82f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pHeight = 292;
                showWidth = 132;
            }
            break;


            case 2: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.5f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                width = 70;
                height = 48;
                pWidth = 80;
                pHeight = 160;
                showWidth = 80;
            }
            break;


            case 3: {
                width = 68;
                height = 45;
                pWidth = 128;
                pHeight = 128;
            }
            break;


            case 9:
            case 19: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.53f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                if (BleDataUtils.deviceResolutionRatio == 9) {
                    pWidth = 172;
                    pHeight = 320;
                } else {
                    pWidth = 200;
                    pHeight = 320;
                }
                showWidth = 86;
            }
            break;


            case 8: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.8f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewRl.setLayoutParams(params);
                pWidth = 128;
                pHeight = 160;
                showWidth = 128;
            }
            break;


            case 16: {
                if (BleDataUtils.deviceScreenShape == 4) {
                    // The time block becomes 80 units high in a 298×240 frame; other shapes with
                    // code 16 keep the defaults.
                    height = (int) (100 * 0.8053691275167785);
                    pWidth = 298;
                    pHeight = 240;
                }
            }
            break;


            case 4: {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (previewRl.getHeight() * 0.86f), previewRl.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.setMarginStart(QMUIDisplayHelper.dp2px(this, 30));
                previewRl.setLayoutParams(params);
                height = 110;
                pWidth = 240;
                pHeight = 280;
                showWidth = 137;
            }
            break;
        }

        // Pixels per reference unit. Example: on a screen where 160dp is 480px, code 1 gives
        // 480/240 = 2.0, so the block is 200×160px and a saved x of 60 becomes a 120px margin.
        int rWidth = QMUIDisplayHelper.dp2px(this, showWidth);
        int rHeight = QMUIDisplayHelper.dp2px(this, 160);

        // 比例
        double rWidthPro = rWidth / pWidth;
        double rHeightPro = rHeight / pHeight;

        if (BleDataUtils.deviceScreenShape == 4) {
            // Shape 4 takes its vertical scale from 130dp instead of 160dp.
            rHeightPro = QMUIDisplayHelper.dp2px(this, 130) / pHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width * rWidthPro), (int) (height * rHeightPro));
        // These compound assignments truncate the scaled values to int.
        x *= rWidthPro;
        y *= rHeightPro;
        // Shape 4 keeps y at least 40 and the block's bottom inside previewRl. Examples: y 20
        // becomes 40; y 500 with a 100px block and a 560px height becomes 460. An x above 40 moves
        // 40px left; otherwise the right edge is pulled inside the width. The measured sizes come
        // from the last layout, not from params set in the switch above.
        if (BleDataUtils.deviceScreenShape == 4) {
            int maxHeight = previewRl.getMeasuredHeight();
            int maxWidth = previewRl.getMeasuredWidth();
            LogUtils.e((y + params.height) + "======" + ((y + params.height) >= maxHeight));
            if (y <= 40) {
                y = 40;
            } else if (y + params.height >= maxHeight) {
                y = maxHeight - params.height;
            }
            if (x > 40) {
                x -= 40;
            } else if (x + params.width >= maxWidth) {
                x = maxWidth - params.width;
            }
        }
        // Margins are offsets from previewRl's top-left corner.
        params.setMargins(x, y, 0, 0);
        // 文字区域
        timeAreaLl.setLayoutParams(params);
    }

    /**
     * Code 7 opens the horizontal list of the user's faces. The store and the editor open for a
     * result, using the request codes that onActivityResult checks.
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.new_dial_my_rl) {
            if (BleDataUtils.deviceResolutionRatio == 7) {
                showActivity(MyDialHorizontalActivity.class);
            } else {
                showActivity(MyDialActivity.class);
            }
        } else if (id == R.id.new_dial_mall_rl) {
            showActivityForResult(OnlineDialActivity.class, 41000);
        } else if (id == R.id.new_dial_gallery_rl) {
            showActivityForResult(WatchFaceEditActivity.class, 31000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview is redrawn whatever the resultCode is, so a cancelled return also redraws.
        if (requestCode == 41000 || requestCode == 31000) {
            LogUtils.e("刷新=====");
            initShow();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity goes away keeps its window from leaking.
        if (mTipDialog.isShowing())
            mTipDialog.dismiss();
        super.onDestroy();
    }

    private void initViewIds() {
        titleBar = this.findViewById(R.id.tb_title);
        myRl = this.findViewById(R.id.new_dial_my_rl);
        mallRl = this.findViewById(R.id.new_dial_mall_rl);
        galleryRl = this.findViewById(R.id.new_dial_gallery_rl);
        previewRl = this.findViewById(R.id.new_dial_preview_rl);
        previewImg = this.findViewById(R.id.new_dial_preview_img);
        timeAreaLl = this.findViewById(R.id.new_dial_time_area_ll);
        timeImg = this.findViewById(R.id.new_dial_time_img);
        timeAboveImg = this.findViewById(R.id.new_dial_time_above_img);
        timeBelowImg = this.findViewById(R.id.new_dial_time_below_img);
        idImg = this.findViewById(R.id.new_dial_id_img);
        mNewDialMyRl = this.findViewById(R.id.new_dial_my_rl);
        // All three entries send their clicks to onClick, which dispatches by view id.
        mNewDialMyRl.setOnClickListener(v -> onClick(v));
        mNewDialMallRl = this.findViewById(R.id.new_dial_mall_rl);
        mNewDialMallRl.setOnClickListener(v -> onClick(v));
        mNewDialGalleryRl = this.findViewById(R.id.new_dial_gallery_rl);
        mNewDialGalleryRl.setOnClickListener(v -> onClick(v));
    }
}
