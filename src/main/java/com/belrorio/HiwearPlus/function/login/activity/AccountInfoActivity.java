/*
 * Shows an account and password passed in the intent, and chooses between two panels from the
 * "skipType" extra. init extends the layout under a light status bar, fills the texts, toggles the
 * panels and starts a MyCountTimer on the confirm button. Tapping confirm opens a dialog that
 * can't be cancelled. Choosing confirm there opens UserInfoActivity with isRegister set to true
 * and closes this screen, while cancel only closes the dialog.
 */
package com.belrorio.HiwearPlus.function.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.function.userinfo.activity.UserInfoActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.ys.module.utils.MyCountTimer;

public class AccountInfoActivity extends BaseActivity {
    private TextView accountTv;
    private TextView passwordTv;
    /**
     * Points to the same view id as mAccountInfoConfirmBtn: this one is handed to the timer, and
     * the other gets the click listener.
     */
    private TextView confirmBtn;
    private View mAccountInfoConfirmBtn;
    private LinearLayout login_skip_ll;
    private LinearLayout code_error_ll;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_acount_info;
    }

    @Override
    protected void init() {
        //布局延伸到状态栏下，状态栏使用深色图标
        View decorView = getWindow().getDecorView();
        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViewIds();
        // Paints the view inherited from BaseActivity white.
        view.setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        String account = intent.getStringExtra("account");
        String password = intent.getStringExtra("password");
        // Defaults to 1 when the extra is missing; 1 shows login_skip_ll and hides code_error_ll,
        // and any other value reverses them.
        int skipType = intent.getIntExtra("skipType", 1);
        accountTv.setText(account);
        passwordTv.setText(password);
        code_error_ll.setVisibility(skipType == 1 ? View.GONE : View.VISIBLE);
        login_skip_ll.setVisibility(skipType == 1 ? View.VISIBLE : View.GONE);
        MyCountTimer myCountTimer = new MyCountTimer(confirmBtn, R.string.text_confirm, R.drawable.btn_border_round_yellow, 10000);
        myCountTimer.start();
    }


    private void onClick(View v) {
        if (v.getId() == R.id.account_info_confirm_btn) {
            // A new dialog is built on each tap, using the activity as its context.
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.hint_text)
                    .setMessage(R.string.msg_save_account)
                    .addAction(R.string.cancenl,
                            (dialog, which) -> dialog.dismiss())
                    .addAction(R.string.text_confirm,
                            (dialog, which) -> {
                                // Confirm opens the user-info screen flagged as registration, then
                                // finish keeps back navigation from returning here.
                                Intent intent = new Intent(this, UserInfoActivity.class);
                                intent.putExtra("isRegister", true);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            });
            QMUIDialog accountDialog = builder.create();
            // Not cancelable, so back or an outside tap can't dismiss it; only its two actions
            // close it.
            accountDialog.setCancelable(false);
            accountDialog.show();
        }
    }

    private void initViewIds() {
        confirmBtn = findViewById(R.id.account_info_confirm_btn);
        accountTv = findViewById(R.id.account_info_account_tv);
        passwordTv = findViewById(R.id.account_info_password_tv);
        login_skip_ll = findViewById(R.id.login_skip_ll);
        code_error_ll = findViewById(R.id.code_error_ll);
        mAccountInfoConfirmBtn = findViewById(R.id.account_info_confirm_btn);
        mAccountInfoConfirmBtn.setOnClickListener(v -> onClick(v));
    }
}
