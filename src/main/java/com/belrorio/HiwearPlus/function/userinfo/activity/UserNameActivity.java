/*
 * Nickname entry screen that returns the typed name to its caller. The confirm icon on the title
 * bar trims the input and rejects empty text, or text shorter than four characters, with a toast.
 * Otherwise it sets RESULT_OK with the name under "user_name" and finishes.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.ys.module.toast.ToastTool;

/**
 * 用户名输入页
 */
public class UserNameActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText nicknameEt;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_name;
    }

    @Override
    protected void init() {
        titleBar = findViewById(R.id.tb_title);
        nicknameEt = findViewById(R.id.nickname_et);

        titleBar.setTitle(getString(R.string.input_context_text), ContextCompat.getColor(this, R.color.remarks_text_color));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setRightImage(R.mipmap.icon_my_dial_confirm);
        titleBar.setTitleBg(com.ys.module.R.color.trans);
        titleBar.setRightCallback(v -> {
            // Trimming comes first, so "  ab  " becomes the two-character "ab" and is rejected,
            // while "ab c" has length 4 and passes.
            String name = nicknameEt.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                if (name.length() < 4) {
                    ToastTool.showNormalShort(this, getString(R.string.name_length_tips_text));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("user_name", name);
                    // The caller reads the name from the "user_name" extra; this screen stores
                    // nothing itself.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else
                ToastTool.showNormalShort(this, com.ys.module.R.string.input_nickname_text);
        });
    }
}
