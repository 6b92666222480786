/*
 * Binds each dial record to a grid cell that shows its title and a thumb loaded with Glide, and
 * sends taps on the whole cell to one listener. One edit flag, shared by every cell, decides
 * whether the delete image shows. setOpen flips that flag and rebinds the cells, while updateData
 * swaps in a new list.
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
 * The paged grid of dials: thumb and title, with a delete mark on each while the list is open for
 * editing.
 */
public class MoreDialRecyclerAdapter extends BaseQuickAdapter<MyDialListBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Edit mode, read by convert on every bind; false until setOpen(true) is called.
     */
    private boolean open;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(View view, MyDialListBean.DataBean bean, int position);
    }

    public MoreDialRecyclerAdapter(int layoutResId, List<MyDialListBean.DataBean> data) {
        super(layoutResId, data);
    }

    /** Shows (true) or hides the delete marks. */
    public void setOpen(boolean open) {
        this.open = open;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Replaces the list. */
    public void updateData(List<MyDialListBean.DataBean> data) {
        setList(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyDialListBean.DataBean bean) {
        holder.setText(R.id.item_dial_see_more_title_tv, bean.getTitle());
        holder.setGone(R.id.item_dial_see_more_delete_img, !open);
        Glide.with(getContext()).load(bean.getThumb()).into((ImageView) holder.getView(R.id.item_dial_see_more_img));
        holder.itemView.setOnClickListener(v -> {
            // Subtracting the header count turns the adapter position into an index into the data
            // list; with one header, the first dial at adapter position 1 is reported as 0.
            if (onClickListener != null) onClickListener.onClick(v, bean, holder.getBindingAdapterPosition() - getHeaderLayoutCount());
        });
    }
}
