/*
 * Shows one to-do record passed in through the arguments and offers share and delete. Share sends
 * the displayed answer text to a system chooser. Delete runs only while the device is connected.
 * It sends a delete command keyed by the record's time, removes the record from the local
 * database, flags the dialogue entry with the same id, posts the deletion event so the list can
 * reload, and then goes back.
 */
package com.belrorio.HiwearPlus.function.home.gpt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.database.bean.MasGptDialogueBean;
import com.brirolor.database.bean.MasGptTodoBean;
import com.brirolor.database.manager.DataManagerFactory;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.fragment.BaseFragment;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.ys.module.toast.ToastTool;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MasGptTodoDetailFragment extends BaseFragment {

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private View mRlDelete;
    private View mRlShare;

    private MasGptTodoBean masGptTodoBean;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_gpt_todo_detail;
    }

    @Override
    protected void init() {
        bindView();
        Bundle bundle = getArguments();
        // The arguments must be present and carry the record under "params", the key the list
        // fragment uses when it navigates here.
        masGptTodoBean = (MasGptTodoBean) bundle.getSerializable("params");
        setContent(masGptTodoBean);
    }

    private void bindView() {
        tvTitle = mView.findViewById(R.id.tvTitle);
        tvTime = mView.findViewById(R.id.tvTime);
        tvContent = mView.findViewById(R.id.tvContent);
        mRlDelete = mView.findViewById(R.id.rlDelete);
        mRlShare = mView.findViewById(R.id.rlShare);
        // Both buttons share click, which picks the action by view id.
        mRlDelete.setOnClickListener(v -> click(v));
        mRlShare.setOnClickListener(v -> click(v));
    }

    private void setContent(MasGptTodoBean masGptTodoBean) {
        // With no record, the layout's default texts stay unchanged.
        if (masGptTodoBean != null) {
            tvTitle.setText(masGptTodoBean.getQuestion());
            tvTime.setText(masGptTodoBean.getTime());
            tvContent.setText(masGptTodoBean.getAnswer());
        }
    }

    private void click(View view) {
        switch (view.getId()) {
            case R.id.rlShare:
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_TEXT,
                        tvContent.getText().toString());
                share_intent.setType("text/plain");
                startActivity(Intent.createChooser(share_intent, getString(R.string.text_share)));
                break;
            case R.id.rlDelete:
                // Checked before anything is deleted, so the local record stays when the device
                // cannot receive the command.
                if (!MBleManager.getInstance().isConnect()) {
                    ToastTool.showNormalLong(getContext(), getString(R.string.device_unconnect_text));
                    return;
                }
                // The device is told which to-do to remove by the record's time string, not by its
                // id.
                NotifyWriteUtils.getInstance().write(GeneralUtils.sendDelTodoData(masGptTodoBean.getTime()));

                DataManagerFactory.getInstance().getMasGptTodoManager().delete(masGptTodoBean);
                updateMasGptDialogueBean(masGptTodoBean.getId());
                // The list fragment subscribes to this string event and reloads from the database,
                // so the deleted row is gone when it shows again.
                EventBus.getDefault().post(Constans.EVENT_CHATGPT_TODO_DEL);
                getActivity().onBackPressed();
                break;
        }
    }

    private void updateMasGptDialogueBean(long id) {
        List<MasGptDialogueBean> dialogueBeanList = DataManagerFactory.getInstance().getMasGptDialogueManager().queryAll();
        for (MasGptDialogueBean dialogueBean : dialogueBeanList) {
            if (id == dialogueBean.getId()) {
                dialogueBean.setTodoRemind(true);
                DataManagerFactory.getInstance().getMasGptDialogueManager().update(dialogueBean);
                EventBus.getDefault().post(dialogueBean);
                return;
            }
        }
    }
}
