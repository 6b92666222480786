/*
 * Binds each function entry to a row: its name always goes into the text view, and its icon is set
 * only when getFunIcon is not -1, so a -1 entry leaves the image view as it was.
 */
package com.belrorio.HiwearPlus.function.home.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.home.fragment.bean.MyFunctionBean;

public class MyFunAdapter extends BaseQuickAdapter<MyFunctionBean, BaseViewHolder> {
    public MyFunAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFunctionBean item) {
        if (item.getFunIcon() != -1){
            ImageView ivFunIcon = helper.getView(R.id.device_function_img);
            ivFunIcon.setImageResource(item.getFunIcon());
        }
        TextView tvFunName = helper.getView(R.id.device_function_tv);
        tvFunName.setText(item.getFunName());
    }
}
