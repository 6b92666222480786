/*
 * Binds stored to-do records to list rows: the question is the title, the answer is the body and
 * the time string is the time. It also registers the delete and share buttons so that taps on them
 * reach the owner's child-click listener.
 */
package com.belrorio.HiwearPlus.function.home.gpt;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirolor.database.bean.MasGptTodoBean;
import com.belrorio.HiwearPlus.R;

import java.util.List;

public class MasGptTodoAdapter extends BaseQuickAdapter<MasGptTodoBean, BaseViewHolder> {


    public MasGptTodoAdapter(@Nullable List<MasGptTodoBean> data) {
        super(R.layout.item_gpt_todo, data);
        // Only ids registered here trigger onItemChildClick; without this, the delete and share
        // taps would not be reported.
        addChildClickViewIds(R.id.rlDelete, R.id.rlShare);
    }

    @Override
    protected void convert(BaseViewHolder helper, MasGptTodoBean item) {
        helper.setText(R.id.tvTitle, item.getQuestion());
        helper.setText(R.id.tvContent, item.getAnswer());
        helper.setText(R.id.tvTime, item.getTime());
    }
}
