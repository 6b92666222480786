/*
 * Shows the dial named by the stored watch face setting as a thumbnail inside a device-frame
 * image, with a horizontal strip of the user's own dials from the first owner-list page below it.
 * The frame image's global layout callback waits until the frame has a measured size, then sizes
 * the preview and loads data once; later resumes reload without resizing. A tap on a strip item,
 * or the detail response for the stored dial, sets dialId and dialTitle. The title confirm button
 * uses these to open the detail screen, unless that dial is already among the stored codes. A
 * footer link to the full list appears only when the strip comes back full.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.function.dial.adapter.MyDialRecyclerAdapter;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.MyDialListBean;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.ys.module.toast.ToastTool;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class MyDialActivity extends BaseActivity {
    private TitleBar titleBar;
    private QMUIEmptyView emptyView;
    private View mMyDialToMall;
    private RecyclerView recyclerView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MyDialRecyclerAdapter adapter;
    private ImageView idImg;
    private QMUIRadiusImageView2 previewImg;
    /**
     * Preview size in pixels, derived in initSize from the frame image size and the resolution
     * code.
     */
    private int previewWidth, previewHeight;
    /**
     * Guards the layout callback, so sizing and the first load run once; onResume uses it to skip
     * loading before that has happened.
     */
    private boolean isLoadView = false;
    /**
     * -1 means no dial has been chosen yet, and the confirm button then does nothing.
     */
    private long dialId = -1;
    /**
     * Title of the chosen dial, compared case-insensitively against the stored watch face codes.
     */
    private String dialTitle = "";

    /**
     * Neither field is changed in this class, so every owner-list request asks for page 1 and the
     * delayed check always takes the last-page branch.
     */
    private int page = 1;
    private int lastPage = 1;

    @Override
    protected void init() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViewIds();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg));
        titleBar.setTitle(R.string.dial_mall_my_dial, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setRightImage(R.mipmap.icon_my_dial_confirm);
        titleBar.setRightCallback((v) -> {
            if (dialId == -1) return;
            WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
            // The stored watch face codes are joined with spaces and lower-cased. The selected
            // title is then searched for as a whole code, and a match stops here with a toast
            // instead of opening detail.
            if (watchFaceBean != null && watchFaceBean.getWatchFaceCodeArr() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String str : watchFaceBean.getWatchFaceCodeArr()) {
                    stringBuilder.append(str).append(" ");
                }
                // For codes {"A1","B2"} the searched text is " a1 b2 ", so the title "B2" matches
                // as " b2 " while a partial title "b" does not.
                if ((" " + stringBuilder.toString().toLowerCase()).contains(" " + dialTitle.toLowerCase() + " ")) {
                    ToastTool.showNormalLong(this, R.string.dial_already_pushed);
                    return;
                }
            }
            showActivity(OwnerDialDetailActivity.class, String.valueOf(dialId));
        });
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        // Shape 2 uses a round frame and clips the preview to a circle; shape 4 uses its own frame
        // and stretches the thumbnail to fill the preview.
        if (BleDataUtils.deviceScreenShape == 2) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_round);
            previewImg.setCircle(true);
            previewImg.postInvalidate();
        }
        if (BleDataUtils.deviceScreenShape == 4) {
            idImg.setImageResource(R.mipmap.watch_id_no_border_c11);
            previewImg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // The sizes depend on idImg's laid-out width and height, which are zero before the first
        // layout pass, so sizing and the first load wait for this callback.
        idImg.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isLoadView) return;
            isLoadView = true;
            initSize();
            getData();
        });
        // Resolution code 4 uses its own item layout.
        if (BleDataUtils.deviceResolutionRatio == 4) {
            adapter = new MyDialRecyclerAdapter(R.layout.item_my_dial_4, new ArrayList<>());
        } else {
            adapter = new MyDialRecyclerAdapter(R.layout.item_my_dial, new ArrayList<>());
        }
        adapter.setOnClickListener(new MyDialRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, MyDialListBean.DataBean bean) {
                dialId = bean.getId();
                dialTitle = bean.getTitle().toLowerCase();
                Glide.with(MyDialActivity.this).load(bean.getThumb()).into(previewImg);
            }

            @Override
            public void onDeleteClick(View view, MyDialListBean.DataBean bean) {
            }
        });
        // The footer opens the full list. It starts hidden and is shown only by getOwnerList when
        // a full page arrives.
        View footView = LayoutInflater.from(this).inflate(R.layout.foot_more_view, null);
        adapter.addFooterView(footView);
        adapter.getFooterLayout().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Objects.requireNonNull(adapter.getFooterLayout()).setVisibility(View.GONE);
        footView.setOnClickListener((v) -> {
            showActivity(MoreDialActivity.class);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Shows the loading state until the first owner-list success; the failure path checks
        // whether it is still showing.
        emptyView.show(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, because the layout callback performs the first load.
        if (isLoadView) getData();
    }

    private void getData() {
        // The last stored code is the fallback, and a current code that differs from it
        // case-insensitively is preferred. For example, codes {"A1","B2"} with current "c3" fetch
        // "c3", while current "b2" or null fetches "B2". The owned list is requested even when no
        // setting is stored.
        WatchFaceBean watchFaceBean = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        if (watchFaceBean != null) {
            String[] watchFaceArr = watchFaceBean.getWatchFaceCodeArr();
            if (watchFaceArr != null) {
                String title = watchFaceArr[watchFaceArr.length - 1];
                String currentCode = watchFaceBean.getCurrentCode();
                if (currentCode != null && title != null && !currentCode.toLowerCase().equals(title.toLowerCase()))
                    getDetail(currentCode);
                else getDetail(title);
            }
        }
        getOwnerList();
    }

    /**
     * Derives the preview box from idImg's laid-out size; the default width is two thirds of the
     * frame width.
     */
    private void initSize() {
        previewWidth = (int) (idImg.getWidth() / 1.5f);
        // Codes 2 and 9 first shrink the frame itself to two thirds and move it 30 dp down.
        // getWidth still returns the old laid-out width until the next layout, so the preview
        // width uses the unshrunk value: a 600 px frame with code 2 gives 600/2.9 = 206 px.
        if (BleDataUtils.deviceResolutionRatio == 2) {
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((int) (idImg.getWidth() / 1.5f), (int) (idImg.getHeight() / 1.5f));
            imgParams.setMargins(0, QMUIDisplayHelper.dp2px(this, 30), 0, 0);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            idImg.setLayoutParams(imgParams);
            previewWidth = (int) (idImg.getWidth() / 2.9);
        } else if (BleDataUtils.deviceResolutionRatio == 9) {
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((int) (idImg.getWidth() / 1.5f), (int) (idImg.getHeight() / 1.5f));
            imgParams.setMargins(0, QMUIDisplayHelper.dp2px(this,
                    30), 0, 0);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            idImg.setLayoutParams(imgParams);
            previewWidth = (int) (idImg.getWidth() / 2.5f);
        }
        // Height is fixed to this square size before the per-code scaling, so each case below
        // changes only the width. With a 600 px frame, code 2 gives 103 wide by 206 high, code 4
        // gives 344 by 400, and code 9 gives 127 by 240.
        previewHeight = previewWidth;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
        switch (BleDataUtils.deviceResolutionRatio) {
            case 2:
                previewWidth = (int) (previewWidth * 0.5f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 4:
                previewWidth = (int) (previewWidth * 0.86f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                // Code 4 also shifts the preview 30 dp from the start edge.
                relativeParams.setMarginStart(QMUIDisplayHelper.dp2px(this, 30));
                break;
            case 7:
                previewWidth = (int) (previewWidth * 2.0f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 8:
                previewWidth = (int) (previewWidth * 0.8f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 9:
                previewWidth = (int) (previewWidth * 0.53f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 10:
            case 12:
                previewWidth = (int) (previewWidth * 0.84f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 11:
                previewWidth = (int) (previewWidth * 0.85f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 13:
            case 14:
                previewWidth = (int) (previewWidth * 0.81f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 15:
                previewWidth = (int) (previewWidth * 0.82f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                break;
            case 16:
                previewWidth = (int) (previewWidth * 0.81f);
                relativeParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                // With shape 4 the box is turned, so the unscaled side becomes the width.
                if (BleDataUtils.deviceScreenShape == 4) {
                    relativeParams = new RelativeLayout.LayoutParams(previewHeight, previewWidth);
                }
                break;
            default:
                break;
        }
        // Shape 4 sits 10% of the frame's measured height below the top and is centred
        // horizontally; other shapes are centred both ways.
        if (BleDataUtils.deviceScreenShape == 4) {
            relativeParams.setMargins(0, (int) (idImg.getMeasuredHeight() * 0.1f), 0, 0);
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        previewImg.setLayoutParams(relativeParams);
    }

    /**
     * Looks up a dial by title for the device's resolution code. A result becomes the selected
     * dial and its thumbnail fills the preview, so the confirm button works without a tap in the
     * strip. A null body leaves the selection unchanged.
     */
    private void getDetail(String title) {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("title", title);
        queryMap.put("rid", String.valueOf(BleDataUtils.deviceResolutionRatio));
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getDialDetail(queryMap), (bean) -> {
            if (bean == null) return;
            dialId = bean.getId();
            dialTitle = bean.getTitle();
            Glide.with(this)
                    .load(bean.getThumb())
                    .into(previewImg);
        }, (throwable) -> {
        });
    }

    /**
     * Requests nine owned dials with the same device filters as the full list; the sign goes in
     * last, so it covers every other parameter.
     */
    private void getOwnerList() {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("page", String.valueOf(page));
        queryMap.put("limit", "9");
        queryMap.put("feature", BleDataUtils.isShowTemperature ? "3F" : "1F");
        if (BleDataUtils.codeFormat > 0)
            queryMap.put("format_id", String.valueOf(BleDataUtils.codeFormat));
        queryMap.put("rid", String.valueOf(BleDataUtils.deviceResolutionRatio));
        queryMap.put("shape", String.valueOf(BleDataUtils.deviceScreenShape));
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getOwnerList(queryMap), (net) -> {
            // Any success ends the loading state, so a later failure no longer shows the retry
            // view.
            emptyView.hide();
            adapter.getLoadMoreModule().loadMoreComplete();
            if (net.getData() != null) {
                if (page == 1) adapter.updateData(net.getData());
                else adapter.addData(net.getData());
            }
            mHandler.postDelayed(() -> {
                if (page == lastPage) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                    // Nine or more items means the strip filled its page limit, so the footer link
                    // to the full list appears; fewer hides it.
                    if (net.getData() != null && net.getData().size() >= 9)
                        Objects.requireNonNull(adapter.getFooterLayout()).setVisibility(View.VISIBLE);
                    else
                        Objects.requireNonNull(adapter.getFooterLayout()).setVisibility(View.GONE);
                } else {
                    adapter.getLoadMoreModule().loadMoreToLoading();
                }
            }, 200);
        }, (throwable) -> {
            // Retry is offered only while the empty view is still up, that is, before any list has
            // loaded; retry shows loading again and repeats the request.
            if (emptyView.isShowing()) {
                emptyView.show(false, getString(R.string.load_more_fail), null,
                        getString(R.string.text_click_retry), (v) -> {
                            emptyView.show(true);
                            getOwnerList();
                        });
            }
        });
    }

    private void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.my_dial_to_mall) {
            // The mall link does nothing unless both isConnect and isSync return true.
            if (!isConnect()) return;
            if (!isSync()) return;
            showActivity(OnlineDialActivity.class);
        }
    }

    private void initViewIds() {
        titleBar = findViewById(R.id.tb_title);
        idImg = findViewById(R.id.my_dial_id_img);
        previewImg = findViewById(R.id.my_dial_preview_img);
        emptyView = findViewById(R.id.my_dial_empty_view);
        recyclerView = findViewById(R.id.my_dial_recycler);
        mMyDialToMall = findViewById(R.id.my_dial_to_mall);
        mMyDialToMall.setOnClickListener(this::onClick);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_dial;
    }
}
