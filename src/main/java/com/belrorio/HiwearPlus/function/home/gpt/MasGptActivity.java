package com.belrorio.HiwearPlus.function.home.gpt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brirolor.database.bean.MasGptDialogueBean;
import com.brirolor.database.bean.MasGptTodoBean;
import com.brirolor.database.manager.DataManagerFactory;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.bean.M2GptBean;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.network.sse.SSEManager;
import com.belrorio.HiwearPlus.network.sse.SseCallback;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.DateUtils;
import com.ys.module.view.SimpleSpacesItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MasGptActivity extends BaseActivity implements OnItemChildClickListener {
    private static final String TAG = "MasGptActivity";
    private TitleBar tbTitle;
    private RecyclerView rcvGpt;
    private EditText etQuestion;
    private Button btnSend;
    private int skinType;
    private List<M2GptBean> list = new ArrayList<>();
    private MasGptAdapter gptAdapter;
    /**
     * True while an answer is streaming: the first chunk has arrived and neither onClosed nor
     * onFailure has run yet. Sending is ignored while it is set.
     */
    private boolean streaming = false;
    /**
     * Reused buffer that joins the last answer's text with a new chunk; it is cleared on each
     * event.
     */
    private StringBuilder sbContent = new StringBuilder();
    private BottomSheetDialog bottomSheetDialog;
    private View timeSelectView;
    private int selPos;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_m2_gpt;
    }

    @Override
    protected void beforeContent() {
        super.beforeContent();
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    @Override
    protected void init() {
        bindView();
        // Registers both handleEvent subscriptions; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        tbTitle.setLeftImage(R.mipmap.ic_arrow_left_balck);
        tbTitle.setTitle("HiwearGPT", getResources().getColor(com.ys.module.R.color.black));
        tbTitle.setRightImage(R.mipmap.ic_todo);
        tbTitle.setTitleBg(R.color.white);
        tbTitle.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                showActivityForResult(MasGptTodoActivity.class, 1001);
            }
        });

        view.setBackgroundResource(R.color.bg_page_main_light);
        rcvGpt.setLayoutManager(new LinearLayoutManager(this));
        SimpleSpacesItemDecoration decoration = new SimpleSpacesItemDecoration(0, QMUIDisplayHelper.dpToPx(8), true, true,false,false);
        rcvGpt.addItemDecoration(decoration);
        MasGptDialogueBean questionBean = DataManagerFactory.getInstance().getMasGptDialogueManager().getLastMasGptDialogueBean(0);
        MasGptDialogueBean answerBean = DataManagerFactory.getInstance().getMasGptDialogueManager().getLastMasGptDialogueBean(1);
        if (questionBean != null && answerBean != null) {
            list.add(new M2GptBean(MasGptAdapter.ITEM_GPT_QUESTION, questionBean.getContent()));
            list.add(new M2GptBean(MasGptAdapter.ITEM_GPT_ANSWER, answerBean.getContent(), answerBean.getTodoRemind() == null ? true : answerBean.getTodoRemind().booleanValue(), true, answerBean.getId()));
        }
        gptAdapter = new MasGptAdapter(list);
        rcvGpt.setAdapter(gptAdapter);
        gptAdapter.setOnItemChildClickListener(this);

        // Created once and reused for every picker. Because it is non-cancelable, only the cancel
        // and confirm views inside the sheet close it.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setCancelable(false);
    }

    private void bindView() {
        tbTitle = findViewById(R.id.tb_title);
        rcvGpt = findViewById(R.id.rcvGpt);
        etQuestion = findViewById(R.id.etQuestion);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(v -> click(v));
    }

    /**
     * Builds a fresh picker view each time it opens, preselected to the current time. The month
     * list is 01-12 and the day list is sized by DateUtils.getDays for the current year and month.
     * Hours run 00-23 and minutes 00-59.
     */
    private void initTimeSelectView() {
        timeSelectView = getLayoutInflater().inflate(R.layout.bottom_sheet_todo_time_select, null);
        LoopView monthLv = timeSelectView.findViewById(R.id.dial_fun_select_month_loop);
        LoopView dayLv = timeSelectView.findViewById(R.id.dial_fun_select_day_loop);
        LoopView hourLv = timeSelectView.findViewById(R.id.dial_fun_select_hour_loop);
        LoopView minLv = timeSelectView.findViewById(R.id.dial_fun_select_min_loop);


        monthLv.setDividerColor(Color.TRANSPARENT);
        monthLv.setTextSize(20);
        monthLv.setCenterTextColor(ContextCompat.getColor(this, com.ys.module.R.color.black));
        // With skinType 0, the outer, non-centered items use white; otherwise they use gray.
        monthLv.setOuterTextColor(ContextCompat.getColor(this, skinType == 0 ? R.color.white : com.ys.module.R.color.gray));
        dayLv.setDividerColor(Color.TRANSPARENT);
        dayLv.setTextSize(20);
        dayLv.setCenterTextColor(ContextCompat.getColor(this, com.ys.module.R.color.black));
        dayLv.setOuterTextColor(ContextCompat.getColor(this, skinType == 0 ? R.color.white : com.ys.module.R.color.gray));
        hourLv.setDividerColor(Color.TRANSPARENT);
        hourLv.setTextSize(20);
        hourLv.setCenterTextColor(ContextCompat.getColor(this, com.ys.module.R.color.black));
        hourLv.setOuterTextColor(ContextCompat.getColor(this, skinType == 0 ? R.color.white : com.ys.module.R.color.gray));
        minLv.setDividerColor(Color.TRANSPARENT);
        minLv.setTextSize(20);
        minLv.setCenterTextColor(ContextCompat.getColor(this, com.ys.module.R.color.black));
        minLv.setOuterTextColor(ContextCompat.getColor(this, skinType == 0 ? R.color.white : com.ys.module.R.color.gray));

        List<String> months = new ArrayList<>();
        List<String> days = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();

        for (int i = 1; i <= 12; i++)
            months.add(String.format("%02d", i));

        String now = DateUtils.YYYY_MM_DD_DATA.format(new Date());
        // The substrings expect the formatted date to hold the year at 0-4, the month at 5-7 and
        // the day from index 8 on.
        int selectedMonth = months.indexOf(now.substring(5, 7));
        // getDays expects the month number (1-12), not the list index
        int monthDays = DateUtils.getDays(Integer.parseInt(now.substring(0, 4)), selectedMonth + 1);
        for (int i = 1; i <= monthDays; i++)
            days.add(String.format("%02d", i));

        for (int i = 0; i < 24; i++)
            hours.add(String.format("%02d", i));

        for (int i = 0; i < 60; i++)
            minutes.add(String.format("%02d", i));

        // Entries are zero-padded strings, so indexOf returns the wheel position; for example, day
        // "09" is index 8.
        int selectedDay = days.indexOf(now.substring(8));
        // The HHmmSmp output is split into the hour at 0-2 and the minute from 3. For example,
        // "07:45" gives hour index 7 and minute index 45.
        int hoursNow = hours.indexOf(DateUtils.HHmmSmp.format(new Date()).substring(0, 2));
        int minutesNow = minutes.indexOf(DateUtils.HHmmSmp.format(new Date()).substring(3));

        monthLv.setItems(months);
        dayLv.setItems(days);
        hourLv.setItems(hours);
        minLv.setItems(minutes);
        monthLv.setCurrentPosition(selectedMonth);
        dayLv.setCurrentPosition(selectedDay);
        hourLv.setCurrentPosition(hoursNow);
        minLv.setCurrentPosition(minutesNow);

        // Changing the month rebuilds the day list for that month in the current year; picking 02
        // yields 28 or 29 entries. The same days list is cleared and refilled, and the confirm
        // handler reads from it.
        monthLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                days.clear();
                int monthDays = DateUtils.getDays(Integer.parseInt(now.substring(0, 4)), Integer.parseInt(months.get(index)));
                for (int i = 1; i <= monthDays; i++)
                    days.add(String.format("%02d", i));
                dayLv.setItems(days);
            }
        });

        timeSelectView.findViewById(R.id.dial_fun_select_cancel_tv).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        timeSelectView.findViewById(R.id.dial_fun_select_confirm_tv).setOnClickListener(v -> {
            // The year always comes from today, giving a string such as year/MM/dd HH:mm. A month
            // and day earlier than today therefore produces a past time, which the next check
            // rejects.
            String time = DateUtils.yyyySmp.format(new Date()) + "/"
                    + months.get(monthLv.getSelectedItem()) + "/"
                    + days.get(dayLv.getSelectedItem()) + " "
                    + hours.get(hourLv.getSelectedItem()) + ":"
                    + minutes.get(minLv.getSelectedItem());
            Log.d(TAG, "initTimeSelectView time: " + time);
            // Past or current times are refused while the sheet stays open, so the user can pick
            // again.
            if (DateUtils.dateToLong(time) <= System.currentTimeMillis()) {
                ToastTool.showNormalLong(this, getString(R.string.todo_remind_less_than_cur_time));
                return;
            }
            bottomSheetDialog.dismiss();
            if (hasExist(time)) {
                ToastTool.showNormalLong(this, getString(R.string.todo_remind_exist_cur_time));
                return;
            }
            MasGptTodoBean masGptTodoBean = new MasGptTodoBean();
            masGptTodoBean.setId(list.get(selPos).getId() == 0 ? System.currentTimeMillis() : list.get(selPos).getId());
            masGptTodoBean.setQuestion(list.get(selPos - 1).getContent());
            masGptTodoBean.setAnswer(list.get(selPos).getContent());
            masGptTodoBean.setTime(time);
            // Without a device connection, nothing is written or saved.
            if (!MBleManager.getInstance().isConnect()) {
                ToastTool.showNormalLong(this, getString(R.string.device_unconnect_text));
                return;
            }
            NotifyWriteUtils.getInstance().write(GeneralUtils.sendAddTodoData(masGptTodoBean));
            DataManagerFactory.getInstance().getMasGptTodoManager().save(masGptTodoBean);
            updateMasGptDialogueBean(selPos, false);
            ToastTool.showNormalLong(this, "添加成功");
            list.get(selPos).setTodoRemind(false);
            gptAdapter.notifyDataSetChanged();
        });
    }

    private boolean hasExist(String time) {
        List<MasGptTodoBean> todoBeans = DataManagerFactory.getInstance().getMasGptTodoManager().queryAll();
        for (MasGptTodoBean bean : todoBeans) {
            if (TextUtils.equals(time, bean.getTime())) {
                return true;
            }
        }
        return false;
    }

    private void click(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // A tap during streaming is ignored. The button also stays disabled until onClosed
                // or onFailure re-enables it.
                if (streaming) return;
                String content = etQuestion.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastTool.showNormalLong(this, "内容为空，请重新输入！");
                    return;
                }
                postChatContent(content);
                etQuestion.setText("");
                hideInputMethod();
                setBtnSendEnable(false);
                break;
        }
    }

    private void setBtnSendEnable(boolean enabled) {
        // Called from SSE callbacks as well, so the view change is posted to the UI thread.
        runOnUiThread(() -> {
            btnSend.setEnabled(enabled);
            btnSend.setAlpha(enabled ? 1 : 0.7f);
        });
    }

    private void hideInputMethod() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) manager.hideSoftInputFromWindow(etQuestion.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The question is saved with a millisecond id and shown before the request goes out. Calling
     * setStreaming(false) makes the first onEvent add a new answer item instead of extending the
     * question.
     */
    private void postChatContent(String content) {
        MasGptDialogueBean questionBean = new MasGptDialogueBean();
        questionBean.setId(System.currentTimeMillis());
        questionBean.setType(0);
        questionBean.setContent(content);
        questionBean.setTodoRemind(true);
        DataManagerFactory.getInstance().getMasGptDialogueManager().save(questionBean);

        list.add(new M2GptBean(MasGptAdapter.ITEM_GPT_QUESTION, content));
        notifyAdapter();
        setStreaming(false);
        // Tells the device recognition has started. onClosed, onFailure and onDestroy send the
        // matching end.
        NotifyWriteUtils.getInstance().write(GeneralUtils.sendChatGPTRecogStart());
        SSEManager.getInstance().postChatContent(content, new SseCallback() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onEvent(String data) {
                Log.d(TAG, "onEvent: " + data);
                String content = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    content = jsonObject.optString("content");
                    if (streaming) {
                        sbContent.setLength(0);
                        sbContent.append(list.get(list.size() - 1).getContent()).append(content);
                        list.get(list.size() - 1).setContent(sbContent.toString());
                    } else {
                        list.add(new M2GptBean(MasGptAdapter.ITEM_GPT_ANSWER, content, null, false, 0L));
                        setStreaming(true);
                    }
                    notifyAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosed() {
                if (streaming) {
                    MasGptDialogueBean answerBean = new MasGptDialogueBean();
                    long id = System.currentTimeMillis();
                    answerBean.setId(id);
                    answerBean.setType(1);
                    answerBean.setContent(list.get(list.size() - 1).getContent());
                    answerBean.setTodoRemind(true);
                    DataManagerFactory.getInstance().getMasGptDialogueManager().save(answerBean);
                    list.get(list.size() - 1).setTodoRemind(true);
                    list.get(list.size() - 1).setShare(true);
                    list.get(list.size() - 1).setId(id);
                    notifyAdapter();
                }
                setStreaming(false);
                NotifyWriteUtils.getInstance().write(GeneralUtils.sendChatGPTRecogEnd());
                setBtnSendEnable(true);
            }

            @Override
            public void onFailure(String msg) {
                // The stream has ended: a later send is taken again and the device leaves
                // recognition, as after onClosed.
                setStreaming(false);
                NotifyWriteUtils.getInstance().write(GeneralUtils.sendChatGPTRecogEnd());
                setBtnSendEnable(true);
            }
        });
    }

    /**
     * Refreshes the whole list and scrolls to the last item, or to position 0 when the list is
     * empty.
     */
    private void notifyAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gptAdapter.notifyDataSetChanged();
                rcvGpt.smoothScrollToPosition(list.size() > 0
                        ? list.size() - 1 : 0);
            }
        });
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    @Override
    protected void onDestroy() {
        // Ends recognition on the device even when no request is in flight.
        NotifyWriteUtils.getInstance().write(GeneralUtils.sendChatGPTRecogEnd());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.llAddTodo: {
                selPos = position;
                if (Boolean.FALSE.equals(list.get(position).isTodoRemind())) {//取消提醒
                    MasGptTodoBean bean = DataManagerFactory.getInstance().getMasGptTodoManager().query(list.get(position).getId());
                    if (bean != null) {
                        NotifyWriteUtils.getInstance().write(GeneralUtils.sendDelTodoData(bean.getTime()));
                        DataManagerFactory.getInstance().getMasGptTodoManager().delete(bean);
                        updateMasGptDialogueBean(position, true);
                        list.get(position).setTodoRemind(true);
                        gptAdapter.notifyDataSetChanged();
                        ToastTool.showNormalLong(this, "取消成功");
                    }
                } else {
                    List<MasGptTodoBean> masGptTodoBeans = DataManagerFactory.getInstance().getMasGptTodoManager().queryAll();
                    if (masGptTodoBeans.size() >= 5) {
                        ToastTool.showNormalLong(this, getString(R.string.mas_todo_event_over_tip));
                        return;
                    } else {
                        initTimeSelectView();
                        bottomSheetDialog.setContentView(timeSelectView);
                        // Clears the bottom-sheet container's default background so the inflated
                        // layout's own background shows.
                        bottomSheetDialog.getWindow().findViewById(com.qmuiteam.qmui.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
                        bottomSheetDialog.show();
                    }
                }
            }
            break;
            case R.id.tvShare: {
                share(list.get(position).getContent());
            }
            break;
        }
    }

    /**
     * Finds the saved dialogue row whose id equals the list item's id and stores the flag there.
     * If no row matches, nothing is written.
     */
    private void updateMasGptDialogueBean(int position, boolean isRemind) {
        List<MasGptDialogueBean> masGptDialogueBeans = DataManagerFactory.getInstance().getMasGptDialogueManager().queryAll();
        for (MasGptDialogueBean bean : masGptDialogueBeans) {
            if (list.get(position).getId() == bean.getId()) {
                bean.setTodoRemind(isRemind);
                DataManagerFactory.getInstance().getMasGptDialogueManager().update(bean);
                return;
            }
        }
    }

    private void share(String content) {
        Intent share_intent = new Intent();
        //设置分享行为
        share_intent.setAction(Intent.ACTION_SEND);
        //设置分享内容
        share_intent.putExtra(Intent.EXTRA_TEXT, content);
        //设置分享内容的类型
        share_intent.setType("text/plain");
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, getString(R.string.text_share));
        startActivity(share_intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MasgptBleEvent event) {
        if (Constans.LAST_MASGPT_QUESTION.equals(event.getType())) {
            list.add(new M2GptBean(MasGptAdapter.ITEM_GPT_QUESTION, event.getContent()));
            notifyAdapter();
        } else if (Constans.LAST_MASGPT_ANSWEA.equals(event.getType())) {
            list.add(new M2GptBean(MasGptAdapter.ITEM_GPT_ANSWER, event.getContent(), true, true, event.getTimeStamp()));
            notifyAdapter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MasGptDialogueBean event) {
        for (M2GptBean bean : list) {
            if (bean.getId() == event.getId()) {
                bean.setTodoRemind(true);
                notifyAdapter();
                return;
            }
        }
    }
}
