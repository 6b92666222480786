/*
 * Shows whether Google, email, WeChat and QQ accounts are bound, and starts the screens that bind
 * them. Each onResume, and each return from the email flow, calls getBindUnion. That sends a
 * signed query; on success it stores the reply in bindInfoBean and sets every status label, and on
 * failure it offers a retry in the empty view. onClick reads the stored reply, so the email row
 * does nothing until a load has succeeded.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirolor.sportmodule.utils.SystemUtils;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.function.login.activity.RegisterActivity;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.BindInfoBean;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Map;

/**
 * 账号绑定
 */
public class AccountBindActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView googleStatusTv;
    private TextView emailStatusTv;
    private QMUIEmptyView emptyView;
    private TextView account_bind_wechat_status_tv;
    private TextView account_bind_qq_status_tv;
    private LinearLayout ll_guoNei;
    private LinearLayout ll_haiWai;
    private View mAccountBindGoogleRl;
    private View mAccountBindEmailRl;
    private View mAccountBindWechatRl;
    private View mAccountBindQqRl;

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_bind_google_rl:
                // The Google, WeChat and QQ rows all open ThirdPartyBindActivity and differ only
                // in the bindType extra; no result is awaited, because onResume reloads the
                // statuses when this screen returns.
                Intent intentGoogle = new Intent(this, ThirdPartyBindActivity.class);
                intentGoogle.putExtra("bindType", "google");
                startActivity(intentGoogle);
                break;

            case R.id.account_bind_email_rl:
                //邮箱绑定
                if (bindInfoBean == null || !TextUtils.isEmpty(bindInfoBean.getEmail())) {
                    // Ignores the tap while no bind info has loaded yet, or when the email field
                    // is already non-empty, so this row can only add an email.
                    return;
                }
                // The dialog stays up while RegisterActivity runs and is closed by the reload that
                // follows request code 1001.
                mTipDialog.show();
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isBind", true);
                startActivityForResult(intent, 1001);
                break;
            case R.id.account_bind_wechat_rl:

                Intent intentWeChat = new Intent(this, ThirdPartyBindActivity.class);
                intentWeChat.putExtra("bindType", "wechat");
                startActivity(intentWeChat);
                break;

            case R.id.account_bind_qq_rl:

                Intent intentQQ = new Intent(this, ThirdPartyBindActivity.class);
                intentQQ.putExtra("bindType", "qq");
                startActivity(intentQQ);
                break;
            default:
                break;
        }
    }

    /**
     * Loading dialog that back presses cannot close; only the two getBindUnion callbacks dismiss
     * it.
     */
    private QMUITipDialog mTipDialog;
    /**
     * Last successful reply from getBindUnion; it is null until the first load succeeds, which
     * onClick relies on to ignore the email row.
     */
    private BindInfoBean bindInfoBean;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //邮箱绑定
            case 1001:
                // Reloads whatever the result code is, so a cancelled email flow still refreshes
                // the labels and dismisses the tip dialog.
                getBindUnion();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    protected void init() {
        // On API 23 and above, asks for dark status bar icons and lets the layout extend under the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        initViewIds();
        titleBar.setTitle(R.string.text_account_bind, ContextCompat.getColor(this, R.color.white));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);

        mTipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        mTipDialog.setCancelable(false);

        // Starts in the loading state; the network callbacks later hide it or turn it into an
        // error with a retry action.
        emptyView.show(true);

        // When getSystemLanguageStatus returns true, ll_guoNei is shown and ll_haiWai hidden,
        // otherwise the reverse, so exactly one group of rows is visible.
        if(SystemUtils.getSystemLanguageStatus()){
            ll_guoNei.setVisibility(View.VISIBLE);
            ll_haiWai.setVisibility(View.GONE);
        }else{
            ll_guoNei.setVisibility(View.GONE);
            ll_haiWai.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getBindUnion();
    }

    //获取绑定信息
    private void getBindUnion() {
        Map<String, String> map = Constans.getPubQueryMap();
        // getSign is evaluated before put, so the signature is computed over the public query
        // fields without the sign entry itself.
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getBindUnion(map), bindInfoBean -> {
            emptyView.hide();
            if (mTipDialog.isShowing()) mTipDialog.dismiss();
            this.bindInfoBean = bindInfoBean;
            // A null or empty field counts as unbound and any other value as bound; the same rule
            // is used for all four labels.
            googleStatusTv.setText(TextUtils.isEmpty(bindInfoBean.getGoogle()) ? getString(R.string.text_unbound) : getString(R.string.text_bound));
            emailStatusTv.setText(TextUtils.isEmpty(bindInfoBean.getEmail()) ? getString(R.string.text_unbound) : getString(R.string.text_bound));

            account_bind_wechat_status_tv.setText(TextUtils.isEmpty(bindInfoBean.getWechat()) ? getString(R.string.text_unbound) : getString(R.string.text_bound));
            account_bind_qq_status_tv.setText(TextUtils.isEmpty(bindInfoBean.getQq()) ? getString(R.string.text_unbound) : getString(R.string.text_bound));
        }, throwable -> {
            if (mTipDialog.isShowing()) mTipDialog.dismiss();
            // The error only replaces the loading state; if an earlier load already hid the view,
            // a failed refresh keeps showing the old statuses.
            if (emptyView.isShowing())
                emptyView.show(false, getString(R.string.load_more_fail), null, getString(R.string.text_click_retry), v -> {
                    // Retry puts the view back into loading first, so a second failure can show
                    // the error again.
                    emptyView.show(true);
                    getBindUnion();
                });
        });
    }

    private void initViewIds() {
        titleBar = findViewById(R.id.tb_title);
        googleStatusTv = findViewById(R.id.account_bind_google_status_tv);
        emailStatusTv = findViewById(R.id.account_bind_email_status_tv);
        emptyView = findViewById(R.id.account_bind_empty_view);
        account_bind_wechat_status_tv = findViewById(R.id.account_bind_wechat_status_tv);
        account_bind_qq_status_tv = findViewById(R.id.account_bind_qq_status_tv);
        ll_guoNei = findViewById(R.id.ll_guoNei);
        ll_haiWai = findViewById(R.id.ll_haiWai);
        mAccountBindGoogleRl = findViewById(R.id.account_bind_google_rl);
        mAccountBindEmailRl = findViewById(R.id.account_bind_email_rl);
        mAccountBindWechatRl = findViewById(R.id.account_bind_wechat_rl);
        mAccountBindQqRl = findViewById(R.id.account_bind_qq_rl);

        mAccountBindGoogleRl.setOnClickListener(this::onClick);
        mAccountBindEmailRl.setOnClickListener(this::onClick);
        mAccountBindWechatRl.setOnClickListener(this::onClick);
        mAccountBindQqRl.setOnClickListener(this::onClick);
    }
}
