package com.belrorio.HiwearPlus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;

/**
 * A banner shown over the top of the screen while the system asks for a permission, saying why
 * the app needs it. The caller dismisses it when the permission result arrives.
 */
public class CusPermissionPop extends PopupWindow {

    private final TextView contentTv;

    public CusPermissionPop(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_cus_permission, null);
        contentTv = view.findViewById(R.id.pop_cus_permission_content_tv);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable or touchable, so the system permission prompt keeps the input.
        setFocusable(false);
        setTouchable(false);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }
}
