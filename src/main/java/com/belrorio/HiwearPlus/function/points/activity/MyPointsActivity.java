/*
 * Reads the member's cash balance from the server once, when the page opens, and shows it as the
 * points figure.
 */
package com.belrorio.HiwearPlus.function.points.activity;

import android.widget.TextView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.Utils;

import java.util.Map;

/**
 * The member's points: the balance of the cash account on the server.
 */
public class MyPointsActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_value;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.my_points_title));
        titleBar.setLeftImage(R.mipmap.icon_back);
        Map<String, String> map = Constans.getPubQueryMap();
        // The sign goes in last because it covers the common parameters already in the map.
        map.put("sign", SignUtils.getSign(map, true));
        // The "0.##" pattern shows at most two decimals and drops trailing zeros, so 12.5 shows as
        // "12.5" and 3.0 as "3". On failure the error is ignored and the text keeps its layout
        // value.
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getMemberCash(map),
                bean -> ((TextView) findViewById(R.id.value_tv)).setText(Utils.getDecimalFormat("0.##").format(bean.getCash())),
                error -> {
                });
    }
}
