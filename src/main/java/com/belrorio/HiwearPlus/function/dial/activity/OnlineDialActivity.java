/*
 * page holds the 1-based page of the last request: pull-to-refresh resets it to 1 and load-more
 * increments it before getDialList reads it. Page 1 replaces the grid and later pages are
 * appended; the load-more footer ends once page reaches the server's last_page. Tapping a dial
 * adds it to the account's own dials first, and the detail screen is opened with the id the add
 * returns.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.function.dial.adapter.MoreDialRecyclerAdapter;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.view.LoadMoreView;
import com.ys.module.toast.ToastTool;

import java.util.ArrayList;
import java.util.Map;

/**
 * The dial mall: the server's dials that fit the watch, in pages of a two-column grid. Choosing
 * one adds it to the user's own dials and opens it there, where Get puts it on the watch.
 */
public class OnlineDialActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private MoreDialRecyclerAdapter adapter;
    private int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_more_dial;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(R.string.dial_mall, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        refreshLayout = findViewById(R.id.my_dial_refresh_view);
        refreshLayout.setOnRefreshListener(() -> {
            // Resetting to 1 makes the answer replace the grid instead of being appended.
            page = 1;
            getDialList();
        });
        RecyclerView recyclerView = findViewById(R.id.dial_more_rv);
        adapter = new MoreDialRecyclerAdapter(R.layout.item_dial_see_more, new ArrayList<>());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Incremented before the request because getDialList reads the field rather than
            // taking an argument.
            page++;
            getDialList();
        });
        // The mall dial's id is sent to the add request; the position is not used.
        adapter.setOnClickListener((view, bean, position) -> addOwner(bean.getId()));
        getDialList();
    }

    private void getDialList() {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("page", String.valueOf(page));
        // 10 dials per page.
        queryMap.put("limit", "10");
        // Sends the same feature, format and screen filters as the own-dial list.
        queryMap.put("feature", BleDataUtils.isShowTemperature ? "3F" : "1F");
        if (BleDataUtils.codeFormat > 0)
            queryMap.put("format_id", String.valueOf(BleDataUtils.codeFormat));
        queryMap.put("rid", String.valueOf(BleDataUtils.deviceResolutionRatio));
        queryMap.put("shape", String.valueOf(BleDataUtils.deviceScreenShape));
        // Signed last so the sign covers every parameter above.
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getDialList(queryMap), net -> {
            refreshLayout.setRefreshing(false);
            if (page == 1) adapter.updateData(net.getData());
            else adapter.addData(net.getData());
            // With last_page 3, pages 1 and 2 complete and page 3 calls loadMoreEnd, which stops
            // further load-more calls.
            if (page >= net.getLast_page()) adapter.getLoadMoreModule().loadMoreEnd();
            else adapter.getLoadMoreModule().loadMoreComplete();
        }, throwable -> {
            refreshLayout.setRefreshing(false);
            // Both the refresh spinner and the load-more footer are reset, whichever started the
            // request.
            adapter.getLoadMoreModule().loadMoreFail();
        });
    }

    private void addOwner(long dialId) {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("dial_id", String.valueOf(dialId));
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postOwnerAdd(queryMap),
                bean -> showActivity(OwnerDialDetailActivity.class, String.valueOf(bean.getId())),
                throwable -> ToastTool.showNormalLong(this, R.string.net_error));
    }
}
