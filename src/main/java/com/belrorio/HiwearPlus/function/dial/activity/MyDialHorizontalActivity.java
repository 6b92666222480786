/*
 * init binds the views, shows the watch's current dial from the stored watch face setting and
 * loads the account's dials. Tapping one fetches its detail, which fills binUrl, dialTitle and
 * dialId and enables Get. getDial downloads the file as text, decodes it to bytes and hands them
 * to OTAUtils. The Get button doubles as the progress display: 0% at the start, 30% once the
 * download is in, then 30 to 100 while pushing. isGettingDial is the shared lock that blocks item
 * taps and the back key and hides the title bar; a push that ends either way closes the screen.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.ota.OTAUtils;
import com.belrorio.HiwearPlus.databinding.ActivityHorizontalDialDetailBinding;
import com.belrorio.HiwearPlus.function.dial.adapter.MyDialRecyclerAdapter;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.MyDialListBean;
import com.belrorio.HiwearPlus.network.request.RequestUtils;
import com.belrorio.HiwearPlus.network.schedulers.SchedulerProvider;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.PhoneDeviceUtil;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.bumptech.glide.Glide;
import com.ys.module.toast.ToastTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * My dials for the landscape 160 x 80 watches (resolution 7) on one screen: the dial on the watch,
 * the account's own dials, and the chosen one's detail with Get, which downloads it and pushes it
 * to the watch as OwnerDialDetailActivity does.
 */
public class MyDialHorizontalActivity extends BaseActivity {
    private ActivityHorizontalDialDetailBinding binding;
    private TitleBar titleBar;
    private MyDialRecyclerAdapter adapter;
    /**
     * Empty until a detail arrives; Get stays disabled until then, so getDial never runs on these
     * defaults.
     */
    private String binUrl = "";
    private String dialTitle = "";
    private String dialId = "";
    /**
     * Set true when a download starts and cleared only on a download failure or a missing
     * connection; a finished push closes the screen instead of clearing it.
     */
    private boolean isGettingDial = false;
    /**
     * Only the download is held here; a push already handed to OTAUtils is not cancelled by it.
     */
    private Disposable downloadDisposable;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_horizontal_dial_detail;
    }

    @Override
    protected void init() {
        // Binds to the first child of base_content_fl, which must be this screen's layout root for
        // the binding to find its views.
        binding = ActivityHorizontalDialDetailBinding.bind(((ViewGroup) findViewById(R.id.base_content_fl)).getChildAt(0));
        titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(R.string.dial_mall_my_dial, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        // Stays disabled until getOwnerDetail has filled the dial fields.
        binding.horizontalDialDetailGetBtn.setEnabled(false);
        binding.horizontalDialDetailGetBtn.setOnClickListener(v -> getDial());
        adapter = new MyDialRecyclerAdapter(R.layout.item_my_dial, new ArrayList<>());
        adapter.setOnClickListener(new MyDialRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, MyDialListBean.DataBean bean) {
                // Ignored while a dial is in transfer, so binUrl, dialTitle and dialId cannot
                // change under it.
                if (!isGettingDial) getOwnerDetail(String.valueOf(bean.getId()));
            }

            // Deleting is not offered here; the click does nothing.
            @Override
            public void onDeleteClick(View view, MyDialListBean.DataBean bean) {
            }
        });
        binding.horizontalDialDetailRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.horizontalDialDetailRecycler.setAdapter(adapter);
        WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        // Without a stored setting or a current code, the preview stays empty until a dial is
        // picked.
        if (watchFaceBean != null && watchFaceBean.getCurrentCode() != null) {
            RequestUtils.getDialDetail(watchFaceBean.getCurrentCode(), bean ->
                    Glide.with(this).load(bean.getThumb()).into(binding.horizontalDialDetailPreviewImg));
        }
        // Loading state until the list request answers.
        binding.horizontalDialDetailEmptyView.show(true);
        getOwnerList();
    }

    private void getOwnerList() {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("page", "1");
        // Only the first page of 9 is requested; this screen has no paging.
        queryMap.put("limit", "9");
        queryMap.put("feature", BleDataUtils.isShowTemperature ? "3F" : "1F");
        // format_id is sent only when codeFormat is positive.
        if (BleDataUtils.codeFormat > 0)
            queryMap.put("format_id", String.valueOf(BleDataUtils.codeFormat));
        queryMap.put("rid", String.valueOf(BleDataUtils.deviceResolutionRatio));
        queryMap.put("shape", String.valueOf(BleDataUtils.deviceScreenShape));
        // The sign covers the parameters put before it, so it must stay the last put; anything
        // added afterwards would go unsigned.
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getOwnerList(queryMap), net -> {
            binding.horizontalDialDetailEmptyView.hide();
            adapter.updateData(net.getData());
        }, throwable -> binding.horizontalDialDetailEmptyView.show(false, getString(R.string.load_more_fail), null,
                getString(R.string.text_click_retry), v -> {
                    // Retry shows the loading state again and repeats the same request.
                    binding.horizontalDialDetailEmptyView.show(true);
                    getOwnerList();
                }));
    }

    /** Shows the chosen dial: its picture, name (alias in Chinese, else alias_en) and size. */
    private void getOwnerDetail(String odId) {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("od_id", odId);
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getOwnerDetail(queryMap), bean -> {
            Glide.with(this).load(bean.getThumb()).into(binding.horizontalDialDetailPreviewImg);
            // Any language code containing "zh" gets the Chinese alias.
            binding.horizontalDialDetailTitleTv.setText(PhoneDeviceUtil.getSystemLanguage().contains("zh") ? bean.getAlias() : bean.getAlias_en());
            // The cast to double keeps the division fractional; 1572864 bytes / 1024 / 1024 = 1.5,
            // shown as "1.5MB".
            binding.horizontalDialDetailSizeTv.setText(Utils.getDecimalFormat("#.#").format((double) bean.getBin_size() / 1024 / 1024) + "MB");
            binUrl = bean.getBin_file();
            dialTitle = bean.getTitle();
            dialId = String.valueOf(bean.getDial_id());
            // Only now can getDial run, with the fields above filled.
            binding.horizontalDialDetailGetBtn.setEnabled(true);
        }, throwable -> ToastTool.showNormalLong(this, R.string.net_error));
    }

    /** Downloads the chosen dial (0-30%) unless the watch has it, counts the download and pushes it. */
    private void getDial() {
        WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        // Arrays.toString joins the watch's codes into one string that is searched
        // case-insensitively for the title, so a title contained in any code, e.g. "abc" in
        // "[ABC1, X]", counts as already on the watch.
        if (watchFaceBean != null && watchFaceBean.getWatchFaceCodeArr() != null
                && Arrays.toString(watchFaceBean.getWatchFaceCodeArr()).toLowerCase().contains(dialTitle.toLowerCase())) {
            ToastTool.showNormalLong(this, R.string.dial_already_pushed);
            return;
        }
        setGetting(true);
        // Resets the button text from the label to 0% before the download starts.
        showProgress(0);
        downloadDisposable = NetWorkManager.getRequest().download(binUrl)
                .map(body -> body.string())
                .toObservable()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(text -> {
                    showProgress(30);
                    // The download is reported as soon as it arrives, whether or not the push
                    // later succeeds.
                    RequestUtils.postDialDown(dialId);
                    push(StringUtils.decodeInfoToBytes(text));
                }, throwable -> {
                    ToastTool.showNormalLong(this, R.string.net_error);
                    setGetting(false);
                });
    }

    /** Pushes the dial (30-100%); success or failure closes the screen. */
    private void push(byte[] dial) {
        // Without a connection or a sync the downloaded bytes are dropped and the button returns
        // to its label; no message is shown.
        if (!isConnect() || !isSync()) {
            setGetting(false);
            return;
        }
        OTAUtils otaUtils = new OTAUtils(this, (byte) 5, (byte) 1, dial, "", false);
        // Every callback posts its UI work with runOnUiThread, so the views are only touched on
        // the main thread.
        otaUtils.setCallback(new OTAUtils.Callback() {
            @Override
            public void progress(int progress) {
                // Maps push progress 0 to 100 onto 30 to 100: 50 gives 30 + 35 = 65%.
                runOnUiThread(() -> showProgress((int) (30f + progress * 0.7f)));
            }

            @Override
            public void OTAFinish() {
                runOnUiThread(() -> {
                    ToastTool.showNormalLong(MyDialHorizontalActivity.this, R.string.contact_synchronize_success);
                    finish();
                });
            }

            @Override
            public void OTAError() {
                runOnUiThread(() -> {
                    ToastTool.showNormalLong(MyDialHorizontalActivity.this, R.string.contact_synchronize_fail);
                    finish();
                });
            }
        });
    }

    private void showProgress(int progress) {
        // The label is put back by setGetting(false).
        binding.horizontalDialDetailGetBtn.setText(progress + "%");
    }

    private void setGetting(boolean getting) {
        isGettingDial = getting;
        // Hiding the title bar together with the blocked back key leaves no way out of the screen
        // mid-transfer.
        titleBar.setVis(!getting);
        binding.horizontalDialDetailGetBtn.setEnabled(!getting);
        if (!getting) binding.horizontalDialDetailGetBtn.setText(R.string.dial_get_dial);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked while a dial is on its way.
        if (keyCode == KeyEvent.KEYCODE_BACK && isGettingDial) {
            // Returning true consumes the key so the activity stays.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            // Cancels only a download still running; it has no effect on a push in progress.
            downloadDisposable.dispose();
        }
        super.onDestroy();
    }
}
