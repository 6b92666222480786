package com.belrorio.HiwearPlus.function.userinfo.activity;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.exception.ApiException;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.ys.module.toast.ToastTool;

import java.util.Map;

import signin.ThirdPartySignIn;

/**
 * Binds a Google, WeChat or QQ account (extra "bindType": google, wechat or qq) to the logged-in
 * account: the service's sign-in gives the identity, which the server keeps. It closes when the
 * server has answered.
 */
public class ThirdPartyBindActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_third_party_bind;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_account_bind));
        titleBar.setLeftImage(R.mipmap.icon_back);
        String bindType = getIntent().getStringExtra("bindType");
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("type", bindType);
        map.put("value", ThirdPartySignIn.signIn(this, bindType));
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postBindUnion(map), bindInfo -> {
            setResult(RESULT_OK);
            finish();
        }, throwable -> {
            ToastTool.showNormalShort(this, ((ApiException) throwable).getDisplayMessage());
            finish();
        });
    }
}
