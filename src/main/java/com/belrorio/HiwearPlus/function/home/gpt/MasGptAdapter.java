package com.belrorio.HiwearPlus.function.home.gpt;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.bean.M2GptBean;

import java.util.List;

public class MasGptAdapter extends BaseMultiItemQuickAdapter<M2GptBean, BaseViewHolder> {
    public static final int ITEM_GPT_QUESTION = 0;
    public static final int ITEM_GPT_ANSWER = 1;

    public MasGptAdapter(List<M2GptBean> data) {
        super(data);
        addItemType(ITEM_GPT_QUESTION, R.layout.item_gpt_dialogue_0);
        addItemType(ITEM_GPT_ANSWER, R.layout.item_gpt_dialogue_1);
        // Clicks on these child views reach the activity's onItemChildClick.
        addChildClickViewIds(R.id.llAddTodo, R.id.tvShare);
    }

    @Override
    protected void convert(BaseViewHolder helper, M2GptBean gptBean) {
        switch (gptBean.getItemType()) {
            // Unknown item types fall through to the question layout.
            default:
            case ITEM_GPT_QUESTION:
                helper.setText(R.id.tvQuestion, gptBean.getContent());
                break;
            case ITEM_GPT_ANSWER:
                helper.setText(R.id.tvAnswer, gptBean.getContent());
                helper.setVisible(R.id.llAddTodo, gptBean.isTodoRemind() == null ? false : true);
                helper.setVisible(R.id.tvShare, gptBean.isShare());
                // True shows "add"; false shows "cancel".
                helper.setText(R.id.tvAdd, MyApp.getApplication().getString(Boolean.TRUE.equals(gptBean.isTodoRemind()) ? R.string.text_add : R.string.cancenl));
                break;
        }
    }
}
