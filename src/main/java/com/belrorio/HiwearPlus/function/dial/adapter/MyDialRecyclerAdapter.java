/*
 * Binds each of the user's dial records to a row cell with its title and a thumb loaded with
 * Glide, and hands a tap on a cell to the listener together with the tapped record. The whole list
 * is replaced through updateData.
 */
package com.belrorio.HiwearPlus.function.dial.adapter;

import android.view.View;
import android.widget.ImageView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.network.bean.MyDialListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The row of the user's own dials under the watch preview: each shows its thumb and title, and a
 * tap selects it.
 */
public class MyDialRecyclerAdapter extends BaseQuickAdapter<MyDialListBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onItemClick(View view, MyDialListBean.DataBean bean);

        void onDeleteClick(View view, MyDialListBean.DataBean bean);
    }

    public MyDialRecyclerAdapter(int layoutResId, List<MyDialListBean.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * Held until replaced; with no listener set, a tap does nothing.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Replaces the list. */
    public void updateData(List<MyDialListBean.DataBean> data) {
        setList(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyDialListBean.DataBean bean) {
        holder.setText(R.id.item_my_dial_title_tv, bean.getTitle());
        Glide.with(getContext()).load(bean.getThumb()).into((ImageView) holder.getView(R.id.item_my_dial_img));
        holder.itemView.setOnClickListener(v -> {
            // The record is captured at bind time, so a recycled cell reports the record it was
            // last bound to.
            if (onClickListener != null) onClickListener.onItemClick(v, bean);
        });
    }
}
