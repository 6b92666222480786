/*
 * Lists the user's own dials in a two-column grid, fetching ten per page from the owner-list
 * request and appending later pages as the list is scrolled to its end. A pull-to-refresh, each
 * resume and each successful delete reset page to 1, so the next response replaces the list
 * instead of extending it. The title button toggles an edit flag that the item click reads: in
 * edit mode a tap opens a delete confirmation popup, otherwise it opens the dial detail screen
 * with the dial id. The page, lastPage and lastRefreshTime fields are shared by the refresh,
 * load-more and network callbacks.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.function.dial.adapter.MoreDialRecyclerAdapter;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.MyDialListBean;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.view.LoadMoreView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ys.module.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Map;

public class MoreDialActivity extends BaseActivity {
    private TitleBar titleBar;
    private LinearLayout titleLl;
    private RecyclerView recyclerView;
    /**
     * Main-looper handler for the delayed spinner stop and the delayed load-more state change.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MoreDialRecyclerAdapter adapter;
    private boolean isEdit = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * page is the last page requested; lastPage is taken from last_page in each successful
     * response and caps load-more.
     */
    private int page = 1;
    private int lastPage = 1;
    /**
     * Time of the last pull that actually fetched; zero lets the next pull fetch at once.
     */
    private long lastRefreshTime = 0;

    @Override
    protected void onCreateMap(Bundle savedInstanceState) {
        super.onCreateMap(savedInstanceState);
        setDisableStatusBar(true);
    }

    @Override
    protected void init() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Content is laid out under the status bar with dark status icons, which is why the
            // title row below gets a top margin equal to the status bar height.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViewIds();
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                QMUIDisplayHelper.dp2px(this, 45));
        int topMargin = StatusBarUtil.getStatusBarHeight(this);
        linearLayoutParams.setMargins(0, topMargin, 0, 0);
        titleLl.setLayoutParams(linearLayoutParams);
        titleBar.setTitle(R.string.dial_mall_my_dial, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        titleBar.setRightBtnText(R.string.text_edit, Color.WHITE);
        // After the first tap, both the cancel and edit labels are drawn in black rather than the
        // initial white.
        titleBar.setRightBtnCallback((v) -> {
            if (!isEdit) {
                isEdit = true;
                adapter.setOpen(true);
                titleBar.setRightBtnText(R.string.cancenl, Color.BLACK);
            } else {
                isEdit = false;
                adapter.setOpen(false);
                titleBar.setRightBtnText(R.string.text_edit, Color.BLACK);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pulls are limited to one fetch per 3000 ms. For example, a pull at t=0 fetches,
            // while a second pull at t=1500 ms sends nothing and its spinner is cleared 2000 ms
            // later.
            if (System.currentTimeMillis() - lastRefreshTime > 3000) {
                lastRefreshTime = System.currentTimeMillis();
                page = 1;
                getOwnerList();
            } else {
                mHandler.postDelayed(() -> {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        adapter = new MoreDialRecyclerAdapter(R.layout.item_dial_see_more, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreView());
        // Load-more does not fire while the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Asks for the next page only while the server reports more; with lastPage 3 the
            // listener stops after page 3.
            if (page < lastPage) {
                page++;
                getOwnerList();
            }
        });
        adapter.setOnClickListener((view, bean, position) -> {
            if (isEdit) showDeletePopu(bean);
            else showActivity(OwnerDialDetailActivity.class, String.valueOf(bean.getId()));
        });
    }

    /**
     * Builds a bottom popup asking to delete the dial. The window behind is dimmed to half alpha
     * while it is open, and the dismiss listener restores full alpha however it closes.
     */
    private void showDeletePopu(MyDialListBean.DataBean bean) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_dial_delete, null);
        PopupWindow mPopWindow = new PopupWindow(popupView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        // Taps outside do not close the popup; its buttons or the back key do.
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        TextView cancelTv = popupView.findViewById(R.id.cancel_tv);
        TextView confirmTv = popupView.findViewById(R.id.confirm_tv);
        cancelTv.setOnClickListener((v) -> {
            mPopWindow.dismiss();
        });
        confirmTv.setOnClickListener((v) -> {
            // The delete request is sent and the popup closes at once without waiting for the
            // result.
            getDeleteOwner(bean.getId());
            mPopWindow.dismiss();
        });
        // Gravity.BOTTOM with a y offset of 200 places the popup 200 px above the bottom edge of
        // the window.
        mPopWindow.showAtLocation(titleLl, Gravity.BOTTOM, 0, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen becomes visible, the list restarts from the first page.
        page = 1;
        getOwnerList();
    }

    /**
     * Requests the current page with ten items, filtered by the device's feature, format,
     * resolution and shape values. The sign is computed after every other parameter is in the map,
     * so it covers all of them.
     */
    private void getOwnerList() {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("page", String.valueOf(page));
        queryMap.put("limit", "10");
        // feature is "3F" when the temperature flag is set, otherwise "1F".
        queryMap.put("feature", BleDataUtils.isShowTemperature ? "3F" : "1F");
        // format_id is sent only for positive format codes.
        if (BleDataUtils.codeFormat > 0)
            queryMap.put("format_id", String.valueOf(BleDataUtils.codeFormat));
        queryMap.put("rid", String.valueOf(BleDataUtils.deviceResolutionRatio));
        queryMap.put("shape", String.valueOf(BleDataUtils.deviceScreenShape));
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getOwnerList(queryMap), (net) -> {
            adapter.getLoadMoreModule().loadMoreComplete();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // lastPage is refreshed on every success, so it follows the server if the total
            // changes.
            lastPage = net.getLast_page();
            if (net.getData() != null) {
                // Page 1 replaces the list (refresh, resume or delete); later pages append.
                if (page == 1) adapter.updateData(net.getData());
                else adapter.addData(net.getData());
            }
            // After 200 ms the footer either ends, when this was the last page (for example page 3
            // of 3), or is put back into loading, so the next scroll to the end asks for more.
            mHandler.postDelayed(() -> {
                if (page == lastPage) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreToLoading();
                }
            }, 200);
        }, (throwable) -> {
            // A failed request clears the refresh throttle, so the user can pull again
            // immediately.
            lastRefreshTime = 0;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // A failed later page is not counted as loaded, and the footer offers to ask it again.
            if (page > 1) {
                page--;
                adapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    /**
     * Deletes the owned dial with the given id. On success it reloads from page 1 and keeps isEdit
     * set, so further taps still open the delete popup.
     */
    private void getDeleteOwner(long id) {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("od_id", String.valueOf(id));
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postDeleteDial(queryMap), (net) -> {
            page = 1;
            isEdit = true;
            getOwnerList();
        }, (throwable) -> {
        });
    }

    /**
     * Dims or restores the whole activity window: 0.5 while the popup is open, 1 when it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void initViewIds() {
        titleLl = findViewById(R.id.online_dial_title);
        swipeRefreshLayout = findViewById(R.id.my_dial_refresh_view);
        titleBar = findViewById(R.id.tb_title);
        recyclerView = findViewById(R.id.dial_more_rv);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_more_dial;
    }
}
