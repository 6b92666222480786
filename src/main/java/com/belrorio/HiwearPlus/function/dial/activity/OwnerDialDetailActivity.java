/*
 * Shows the detail of a watch face bought under an order and pushes it to the connected watch. The
 * order id comes from the intent extra "value". `getOwnerDetail` fills the preview, name and size,
 * and stores `binUrl`, `dialTitle` and `dialId` for later use. The preview frame is sized once,
 * from the device screen shape and resolution flags. Tapping the get button runs `click`, then
 * `downloadDial`, then `startPush`: the file is saved under `files/dial/`, then handed to
 * `OTAUtils`, with download shown as 0–30% and transfer as 30–100%. `isGettingDial` and the hidden
 * title bar keep the screen open while this runs, and `resetBtn` brings the idle state back.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.ota.OTAUtils;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.request.RequestUtils;
import com.belrorio.HiwearPlus.network.schedulers.SchedulerProvider;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.PhoneDeviceUtil;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.belrorio.HiwearPlus.view.CoverView;
import com.belrorio.HiwearPlus.view.DialDownloadProgress;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * 自有表盘详情
 */

public class OwnerDialDetailActivity extends BaseActivity {
    private LinearLayout titleLl;
    private TextView titleTv;
    private ImageView previewImg;
    private TextView progressTv;
    private DialDownloadProgress downloadProgress;
    private QMUIEmptyView emptyView;
    private ImageView idImg;
    private Button getBtn;
    private TextView dialSizeTv;
    private RelativeLayout detailIdRl;
    private TextView marketPriceTv;
    private TextView priceTv;
    private ImageView pointsImg;
    private CoverView coverView;
    private TitleBar titleBar;

    /**
     * Download address of the face file; empty until the detail request succeeds.
     */
    private String binUrl = "";
    /**
     * Face code from the server. It names the saved `.bin` file, is matched against the stored
     * face codes, and is written back as the current code after a push.
     */
    private String dialTitle = "";
    /**
     * Dial id sent to the server after a download completes; it stays empty until the detail
     * request succeeds, and the report is then skipped.
     */
    private String dialId = "";
    /**
     * True from the button tap until `resetBtn` runs; while set, the back key does nothing.
     */
    private boolean isGettingDial = false;
    /**
     * Kept so `onDestroy` can stop an unfinished download.
     */
    private Disposable downloadDisposable;
    /**
     * Guards the layout listener so the preview sizing runs only on the first layout pass.
     */
    private boolean isLoadView = false;
    private String orderId = "";
    /**
     * Looked up with the same id as `getBtn`, so it is the same view; the click listener is
     * attached through it.
     */
    private View mDialDetailGetBtn;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_dial_detail;
    }

    @Override
    protected void init() {
        // The decor view carries the system UI flags. `SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN` lets the
        // content draw under the status bar.
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0以上才能改成黑色字体
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must run first: every view field below is null until it is looked up here.
        initViewIds();
        titleBar.setTitle(R.string.text_detail, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        view.setBackgroundColor(Color.WHITE);

        //默认隐藏进度条
        resetBtn(false);

        // Idle button label, shown before the detail request returns.
        getBtn.setText(R.string.dial_get_dial);

        // Shape 2 draws the cover as a circle and uses the round frame image.
        if (BleDataUtils.deviceScreenShape == 2) {
            coverView.setCircle(true);
            idImg.setImageResource(R.mipmap.watch_id_no_border_round);
        }
        // Shape 4 gets its own frame, a default preview image, and a preview stretched to fill its
        // bounds.
        if (BleDataUtils.deviceScreenShape == 4) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_c11);
            previewImg.setImageResource(R.mipmap.icon_watch_facec11_default);
            previewImg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Runs after the shape checks, so resolution 7 or 9 overrides any frame image chosen
        // above.
        if (BleDataUtils.deviceResolutionRatio == 7) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_7);
        } else if (BleDataUtils.deviceResolutionRatio == 9) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_9);
        }
        // A global layout listener fires on every layout pass. The `isLoadView` flag makes the
        // sizing happen once, after real measurements exist.
        idImg.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!isLoadView) {//view高度有问题，先加载下宽高防止图片撑开空间
                isLoadView = true;
                float screenHeightScale = Utils.fitWithScreenHeight(this);

                float defaultCoverScale = 1;
                //C11时封面尺寸固定为140
                int coverSize = 140;
                //此处计算只针对全面屏手机，非全面屏手机不会出现图片太大撑不满屏幕的情况
                int defaultHeight = (int) ((QMUIDisplayHelper.getScreenWidth(this) / 1080d) * 350d * screenHeightScale);
                // Sizes scale from a 1080-wide design of 263×350 with a 140 cover. For example, a
                // 1080 px screen with height scale 1 gives 263, 350 and 140.
                int defaultWidth = (int) ((QMUIDisplayHelper.getScreenWidth(this) / 1080d) * 263d * screenHeightScale);
                int defaultCoverSize = (int) ((QMUIDisplayHelper.getScreenWidth(this) / 1080d) * 140d * defaultCoverScale * screenHeightScale);

                // If the frame, taken as dp, would be wider than the screen in pixels, the height
                // scale is dropped and only the width ratio is kept.
                if (QMUIDisplayHelper.dp2px(this, defaultWidth) > QMUIDisplayHelper.getScreenWidth(this)) {
                    defaultHeight = (int) ((QMUIDisplayHelper.getScreenWidth(this) / 1080d) * 350d);
                    defaultWidth = (int) ((QMUIDisplayHelper.getScreenWidth(this) / 1080d) * 263d);
                    defaultCoverSize = (int) ((QMUIDisplayHelper.getScreenWidth(this) / 1080d) * 140d * defaultCoverScale);
                } else if (QMUIDisplayHelper.getScreenWidth(this) / 4f > defaultWidth) {//小于1/4
                    defaultHeight = 350;
                    defaultWidth = 263;
                    defaultCoverSize = 140;
                }
                // For shape 4 with resolution 16, the width follows the height: 350 gives 434. The
                // cover keeps the fixed 140. All other devices use the computed cover size.
                if (BleDataUtils.deviceScreenShape == 4 && BleDataUtils.deviceResolutionRatio == 16) {//C11
                    defaultWidth = (int) (1.2416667f * defaultHeight);
                } else {
                    coverSize = defaultCoverSize;
                }

                // The frame container and the frame image get the same size, converted from dp to
                // pixels.
                LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, defaultWidth),
                        QMUIDisplayHelper.dp2px(this, defaultHeight));
                rlLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                detailIdRl.setLayoutParams(rlLayoutParams);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, defaultWidth),
                        QMUIDisplayHelper.dp2px(this, defaultHeight));
                idImg.setLayoutParams(layoutParams);

                // Converts the cover size to pixels; the preview bounds below start from this
                // square.
                int pixSize = QMUIDisplayHelper.dp2px(this, coverSize);//将dp装换为px
                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(pixSize, pixSize);
                // Resolution 7 uses a wide, short preview instead of a square. A 420 px cover
                // becomes 336×161.
                if (BleDataUtils.deviceResolutionRatio == 7) {
                    previewParams = new RelativeLayout.LayoutParams((int) (pixSize / 1.25), (int) (pixSize / 2.6));
                }

                // Here the preview and cover take `defaultWidth`×`defaultHeight` as they are,
                // without `dp2px`. The cover sits 11% of the frame image's measured height below
                // the top.
                if (BleDataUtils.deviceScreenShape == 4 && BleDataUtils.deviceResolutionRatio == 16) {
                    previewParams = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
                    RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
                    coverParams.setMargins(0, (int) (idImg.getMeasuredHeight() * 0.11f), 0, 0);
                    coverParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    coverView.setLayoutParams(coverParams);
                }
                // The preview and the progress ring share this one params object, so the ring lies
                // exactly over the preview.
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewImg.setLayoutParams(previewParams);
                downloadProgress.setLayoutParams(previewParams);
                downloadProgress.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams percentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The percent text sits under the cover view; resolution 7 pushes it a further 60
                // dp down.
                percentParams.addRule(RelativeLayout.BELOW, R.id.dial_detail_progress_cover_view);
                percentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (BleDataUtils.deviceResolutionRatio == 7) {
                    percentParams.setMargins(0, QMUIDisplayHelper.dp2px(this, 60), 0, 0);
                }
                progressTv.setLayoutParams(percentParams);
                progressTv.setVisibility(View.INVISIBLE);
            }
        });
        // Price and points views are always hidden on this screen.
        pointsImg.setVisibility(View.GONE);
        marketPriceTv.setVisibility(View.GONE);
        priceTv.setVisibility(View.GONE);
        // Shows the loading state until the detail request returns.
        emptyView.show(true);
        // A missing extra gives null, and `getOwnerDetail` then returns without a request, so the
        // loading state stays.
        orderId = getIntent().getStringExtra("value");

        getOwnerDetail();
    }

    private void click(View v) {
        int viewId = v.getId();
        // Before downloading, the face codes saved on the phone are checked, so a face already on
        // the watch is not pushed again.
        if (viewId == R.id.dial_detail_get_btn) {//点击获取按钮，表盘，搭载中
            //获取之前，判断手表是否存在当前下载的表盘，存在则提示不需要下载

            WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
            // When no face settings are saved, the check is skipped and the download goes ahead.
            if (watchFaceBean != null) {
                StringBuilder watchFaceCode = new StringBuilder();
                String[] codeArr = watchFaceBean.getWatchFaceCodeArr();
                // Each code is followed by a space, so the search in the condition below finds
                // only whole codes. For example, "a1 b2 " with a leading space contains " b2 " but
                // not " b ".
                for (String s : codeArr
                ) {
                    watchFaceCode.append(s).append(" ");
                }
                // The stored codes are joined with spaces and searched case-insensitively for the
                // title as a whole code.
                if ((" " + watchFaceCode.toString().toLowerCase()).contains(" " + dialTitle.toLowerCase() + " ")) {
                    // The face is already present, so the tap ends here and the button stays
                    // usable.
                    ToastTool.showNormalLong(this, R.string.dial_already_pushed);
                    return;
                }
            }


            // The button is hidden and `isGettingDial` is set before the download starts; only
            // `resetBtn` brings them back.
            getBtn.setEnabled(false);
            getBtn.setVisibility(View.GONE);
            isGettingDial = true;
            downloadProgress.setProgress(0);
            progressTv.setText(0 + "%");
            downloadProgress.setVisibility(View.VISIBLE);
            progressTv.setVisibility(View.VISIBLE);
            downloadDial(dialTitle, binUrl);
        }
    }

    private void getOwnerDetail() {
        // With no order id, no request is made.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("od_id", orderId);//订单id
        // The signature is computed over the full map, so it must be added after `od_id`.
        queryMap.put("sign", SignUtils.getSign(queryMap, true));

        // Success fills the visible fields and stores the values that `click` and `downloadDial`
        // need later.
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getOwnerDetail(queryMap), ownerDialDetailBean -> {
            Glide.with(this).load(ownerDialDetailBean.getThumb()).into(previewImg);
            // A system language containing "zh" shows the Chinese alias; any other language shows
            // the English one.
            if (PhoneDeviceUtil.getSystemLanguage().contains("zh")) {
                titleTv.setText(ownerDialDetailBean.getAlias());
            } else {
                titleTv.setText(ownerDialDetailBean.getAlias_en());
            }
            DecimalFormat format = Utils.getDecimalFormat("#.#");
            // Converts the byte count to MB with one decimal. For example, 1,572,864 bytes gives
            // "1.5MB".
            double sizeMb = (double) ownerDialDetailBean.getBin_size() / 1024 / 1024;
            dialSizeTv.setText(format.format(sizeMb) + "MB");

            emptyView.hide();
            binUrl = ownerDialDetailBean.getBin_file();
            dialTitle = ownerDialDetailBean.getTitle();
            dialId = String.valueOf(ownerDialDetailBean.getDial_id());
        }, throwable -> {
            // On failure, the empty view offers a retry. The retry shows loading again and repeats
            // the request.
            emptyView.show(false, getString(R.string.load_more_fail), null, getString(R.string.text_click_retry), v -> {
                emptyView.show(true);
                getOwnerDetail();
            });
        });
    }

    /**
     * Streams the file to disk while emitting percentages, then reports the download and starts
     * the push.
     */
    private void downloadDial(final String title, String binUrl) {
        // Hiding the title bar removes its back control while the download runs; `resetBtn` shows
        // it again.
        titleBar.setVis(false);
        downloadProgress.setProgress(0);
        progressTv.setText("0%");
        downloadDisposable = NetWorkManager.getRequest().download(binUrl)
                .flatMap((Function<ResponseBody, Flowable<Integer>>) responseBody -> Flowable.create((FlowableOnSubscribe<Integer>) emitter -> {
                    // App-private storage; `startPush` rebuilds this same path from the title.
                    File filePathDir = new File(getFilesDir() + "/dial/");//手机内存
                    if (!filePathDir.exists()) {
                        filePathDir.mkdirs();
                    }

                    File file = new File(filePathDir, title + ".bin");
                    String dirPath = filePathDir.getCanonicalPath() + File.separator;
                    // Resolving both paths rejects a title whose separators or ".." would place
                    // the file outside the dial folder. The exception reaches the stream's error
                    // handler.
                    if (!file.getCanonicalPath().startsWith(dirPath)) {
                        throw new IOException("Invalid dial file name: " + title);
                    }
                    // An older copy with the same name is removed before writing.
                    if (file.exists()) {
                        file.delete();
                    }
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = responseBody.byteStream();
                        fos = new FileOutputStream(file);
                        // Length as reported by the response; it is -1 when the server gives none.
                        long total = responseBody.contentLength();
                        int sum = 0;
                        // Reading also stops once the subscriber is disposed, for example by
                        // `onDestroy`.
                        while ((len = is.read(buf)) != -1 && !emitter.isCancelled()) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percent of bytes written so far, against the length the response
                            // reports. For example, 512 KB written of 2 MB gives 25. A response
                            // without a length (-1) shows 0 until the download ends.
                            int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                            emitter.onNext(progress);
                        }
                        // Completion is signalled only after the whole body has been written and
                        // flushed.
                        fos.flush();
                        emitter.onComplete();
                    } catch (Exception e) {
                        // The error goes down the stream, whose handler toasts and closes the screen.
                        emitter.tryOnError(e);
                    } finally {
                        // Closes the file, the stream and the body in the `finally` block, on
                        // success, error or cancel alike.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                            if (responseBody != null) {
                                responseBody.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }, BackpressureStrategy.LATEST))
                .toObservable()
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(percent -> {
                    // Download takes the first 30% of the bar: 100 becomes 30 and 50 becomes 15.
                    // `LATEST` keeps only the newest value, and the 500 ms debounce passes values
                    // only after a pause or at completion.
                    int progress = (int) (percent * 0.3f);
                    downloadProgress.setProgress(progress);
                    progressTv.setText(progress + "%");
                }, throwable -> {
                    // Any download error ends the screen after a toast.
                    ToastTool.showNormalLong(this, R.string.net_error);
                    finish();
                }, () -> {
                    LogUtils.e("download complete ===============");
                    //下载完成后需要通知服务器次数，再执行后续操作
                    if (!TextUtils.isEmpty(dialId)) {
                        RequestUtils.postDialDown(dialId);
                    }
                    // This path must match the one the file was written to in the stream above.
                    startPush(getFilesDir() + "/dial/" + title + ".bin");
                });
    }


    /**
     * 搭载表盘文件，开始升级
     *
     * @param filePath 文件路径
     */
    private void startPush(String filePath) {
        // Reads the saved file, decodes it to bytes, and hands them to `OTAUtils`, which reports
        // transfer progress and the result through its callback.
        LogUtils.w("startPush filePath: " + filePath);
        // Without a connected, synced watch, nothing is sent and the get button comes back.
        if (isConnect() && isSync()) {
            try {
                StringBuilder sb = new StringBuilder();
                File file = new File(filePath);
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputReader = new InputStreamReader(instream);
                BufferedReader buffReader = new BufferedReader(inputReader);
                String line = "";
                // Lines are joined without their line breaks before the text is decoded to bytes.
                while ((line = buffReader.readLine()) != null) {
                    sb.append(line);
                }
                // Only the byte stream is closed; the reader wrapping it is not used after this.
                instream.close();
                OTAUtils otaUtils = new OTAUtils(OwnerDialDetailActivity.this, (byte) 5,
                        (byte) 01, StringUtils.decodeInfoToBytes(sb.toString()), "", false);
                otaUtils.setCallback(new OTAUtils.Callback() {
                    @Override
                    public void progress(int progress) {
                        runOnUiThread(() -> {
                            // Transfer fills the remaining 70%: progress 50 gives 65, and 100
                            // gives 100.
                            int percent = (int) (30f + progress * 0.7f);
                            downloadProgress.setProgress(percent);
                            progressTv.setText(percent + "%");
                        });
                    }

                    @Override
                    public void OTAFinish() {
                        //自有表盘完成搭载后需要手动保存下表盘
                        if (BleDataUtils.deviceResolutionRatio != 7) {
                            WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
                            if (watchFaceBean != null) {
                                String[] codeArr = watchFaceBean.getWatchFaceCodeArr();
                                String code = dialTitle;
                                LogUtils.e("OTAFinish pushCode: " + code);
                                // The title replaces the last stored code and becomes the current
                                // code. A later tap on this face is then stopped by the check in
                                // `click`.
                                codeArr[codeArr.length - 1] = code;
                                watchFaceBean.setCurrentCode(code);
                                SpUtils.saveJsonData("key_watch_face_setting", watchFaceBean);
                            }
                        }

                        // The callbacks switch to the UI thread before showing a toast and closing
                        // the screen.
                        runOnUiThread(() -> {
                            ToastTool.showNormalLong(OwnerDialDetailActivity.this, R.string.contact_synchronize_success);
                            finish();
                        });
                    }

                    @Override
                    public void OTAError() {
                        runOnUiThread(() -> {
                            ToastTool.showNormalLong(OwnerDialDetailActivity.this, R.string.contact_synchronize_fail);
                            finish();
                        });
                    }
                });
            } catch (FileNotFoundException e) {
                // Read errors are only logged here; the screen keeps its progress state.
                LogUtils.d("The File doesn't not exist.");
            } catch (IOException e) {
                LogUtils.d(e.toString());
            }
        } else {
            resetBtn(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the emitter, which ends the write loop and stops further UI callbacks
        // after the screen is gone.
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 重置获取按钮
     *
     * @param isShowBtn 为false时恢复获取按钮
     */
    private void resetBtn(boolean isShowBtn) {
        // Hides and zeroes the progress views, shows the title bar and clears `isGettingDial`. The
        // get button is restored only when `isShowBtn` is false.
        downloadProgress.setVisibility(View.INVISIBLE);
        progressTv.setVisibility(View.INVISIBLE);
        downloadProgress.setProgress(0);
        progressTv.setText("0%");
        titleBar.setVis(true);
        isGettingDial = false;
        if (!isShowBtn) {
            getBtn.setEnabled(true);
            getBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It closes the screen only when no face is being
        // fetched, so a running download or push cannot be left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isGettingDial) {
                finish();
            }
            return true;
        }
        // Other keys report not handled, and the superclass is not called.
        return false;
    }

    private void initViewIds() {
        titleLl = findViewById(R.id.dial_detail_title);
        titleBar = findViewById(R.id.tb_title);
        previewImg = findViewById(R.id.dial_detail_preview_img);
        titleTv = findViewById(R.id.dial_detail_title_tv);
        progressTv = findViewById(R.id.dial_detail_progress_tv);
        downloadProgress = findViewById(R.id.dial_detail_download_progress);
        emptyView = findViewById(R.id.dial_detail_empty_view);
        idImg = findViewById(R.id.dial_detail_id_img);
        getBtn = findViewById(R.id.dial_detail_get_btn);
        dialSizeTv = findViewById(R.id.dial_detail_size_tv);
        detailIdRl = findViewById(R.id.dial_detail_id_rl);
        pointsImg = findViewById(R.id.dial_detail_points_img);
        marketPriceTv = findViewById(R.id.dial_detail_market_price_tv);
        priceTv = findViewById(R.id.dial_detail_price_tv);
        coverView = findViewById(R.id.dial_detail_progress_cover_view);
        // Same id as `getBtn`, so taps on the get button go to `click`.
        mDialDetailGetBtn = findViewById(R.id.dial_detail_get_btn);
        mDialDetailGetBtn.setOnClickListener(v -> {
            click(v);
        });

    }
}
