/*
 * Lists every stored to-do record, opens the detail destination when a row is tapped, and handles
 * delete and share on each row. The field list is the one backing collection handed to the
 * adapter; refreshList empties it, refills it from the database and notifies the adapter. The
 * fragment is registered on EventBus from init until onDestroy, so a deletion posted by the detail
 * screen also triggers a reload. Row delete follows the same steps as the detail screen: it needs
 * a connection, sends the device command by time, deletes locally, flags the matching dialogue and
 * refreshes.
 */
package com.belrorio.HiwearPlus.function.home.gpt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirolor.database.bean.MasGptDialogueBean;
import com.brirolor.database.bean.MasGptTodoBean;
import com.brirolor.database.manager.DataManagerFactory;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.fragment.BaseFragment;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ys.module.toast.ToastTool;
import com.ys.module.view.SimpleSpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gpt代办列表
 */
public class MasGptTodoListFragment extends BaseFragment implements OnItemClickListener, OnItemChildClickListener {

    private RecyclerView rcv;
    private MasGptTodoAdapter gptTodoAdapter;
    /**
     * The adapter holds this same instance, so the list must be refilled in place rather than
     * reassigned for notifyDataSetChanged to show new data.
     */
    private List<MasGptTodoBean> list = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_gpt_todo_list;
    }

    /**
     * Needs init to have run first, because gptTodoAdapter is created there.
     */
    public void refreshList() {
        List<MasGptTodoBean> masGptTodoBeans = DataManagerFactory.getInstance().getMasGptTodoManager().queryAll();
        // Clearing before adding stops rows from doubling on each reload; a null query result
        // leaves the list empty.
        list.clear();
        if (masGptTodoBeans != null) {
            this.list.addAll(masGptTodoBeans);
        }
        gptTodoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void init() {
        bindView();
        statusBarGone();
        // Paired with the unregister in onDestroy; registering twice without it would throw from
        // EventBus.
        EventBus.getDefault().register(this);
        List<MasGptTodoBean> masGptTodoBeans = DataManagerFactory.getInstance().getMasGptTodoManager().queryAll();
        if (masGptTodoBeans != null) {
            this.list.addAll(masGptTodoBeans);
        }
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        SimpleSpacesItemDecoration decoration = new SimpleSpacesItemDecoration(0, QMUIDisplayHelper.dpToPx(8), true, true, false, false);
        rcv.addItemDecoration(decoration);
        // Created after the list is filled, so the first layout pass already has the rows.
        gptTodoAdapter = new MasGptTodoAdapter(this.list);
        rcv.setAdapter(gptTodoAdapter);
        gptTodoAdapter.setOnItemClickListener(this);
        gptTodoAdapter.setOnItemChildClickListener(this);
    }

    protected void bindView() {
        rcv = mView.findViewById(R.id.rcv);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Single-top keeps a second copy of a destination that is already on top from being
        // stacked; the four animations slide forward in from the right and reverse on pop.
        final NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setEnterAnim(R.anim.common_slide_in_right)
                .setExitAnim(R.anim.common_slide_out_left)
                .setPopEnterAnim(R.anim.common_slide_in_left)
                .setPopExitAnim(R.anim.common_slide_out_right)
                .build();
        Bundle bundle = new Bundle();
        // Passed as a Serializable under "params", the key the detail fragment reads.
        bundle.putSerializable("params", list.get(position));
        Navigation.findNavController(rcv).navigate(R.id.action_masGptTodoListFragment_to_masGptTodoDetailFragment, bundle,navOptions);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MasGptTodoBean masGptTodoBean = null;
        switch (view.getId()) {
            case R.id.rlDelete:
                // Returns before any change, so nothing is deleted locally while the device is
                // disconnected.
                if (!MBleManager.getInstance().isConnect()) {
                    ToastTool.showNormalLong(getContext(), getString(R.string.device_unconnect_text));
                    return;
                }
                masGptTodoBean = list.get(position);
                // The device identifies the to-do by its time string.
                NotifyWriteUtils.getInstance().write(GeneralUtils.sendDelTodoData(masGptTodoBean.getTime()));

                DataManagerFactory.getInstance().getMasGptTodoManager().delete(masGptTodoBean);
                updateMasGptDialogueBean(masGptTodoBean.getId());
                // Rereads the database instead of removing one row, so the list matches what is
                // stored.
                refreshList();
                break;
            case R.id.rlShare:
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_TEXT,
                        list.get(position).getAnswer());
                share_intent.setType("text/plain");
                startActivity(Intent.createChooser(share_intent, getString(R.string.text_share)));
                break;
        }
    }

    /**
     * MAIN delivery lets refreshList touch the adapter on the UI thread whatever thread posted the
     * event; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(String event) {
        if (TextUtils.equals(Constans.EVENT_CHATGPT_TODO_DEL, event)) {
            refreshList();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
