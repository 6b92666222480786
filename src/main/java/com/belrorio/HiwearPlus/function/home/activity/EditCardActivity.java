/*
 * Builds the list of home cards the watch supports: saved card ids come first, then the remaining
 * supported ids. The user can move rows up and tick the sport card on or off. The order list and
 * the adapter's bean list are kept index for index, which is how each row finds its card id. Save
 * writes the ids and returns RESULT_OK to the caller.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.bean.EditCardBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits the home cards: the cards that the watch allows, in the saved order, move up one place
 * each; Save keeps the order under "key_card_order" (card ids, as HomeFragment's grid reads them).
 * The grid adds back any card the watch allows that the order lacks, except the sport card (2),
 * so the sport card is the one that can be hidden.
 */
public class EditCardActivity extends BaseActivity {
    /**
     * Card id of the sport card; allowedCards adds it without a watch flag, and it is the only
     * card whose row shows a check box.
     */
    private static final int SPORT_CARD = 2;
    /** Icon and name of each card, by card id. */
    private static final int[] ICONS = {R.mipmap.icon_home_tab_hr, R.mipmap.icon_home_tab_sleep, R.mipmap.icon_home_tab_sport,
            R.mipmap.icon_home_tab_bp, R.mipmap.icon_home_tab_temperature, R.mipmap.icon_home_tab_bo,
            R.mipmap.icon_home_tab_rope_skipping, R.mipmap.icon_home_tab_situp, R.mipmap.icon_home_tab_run, R.mipmap.icon_home_tab_cycling};
    private static final int[] NAMES = {R.string.home_tab_hr, R.string.home_tab_sleep, R.string.sport_title, R.string.home_tab_blood,
            R.string.text_temperature, R.string.ox_text, R.string.text_rope_skipping, R.string.text_situp, R.string.text_run, R.string.text_cycling};

    /**
     * Card ids in row order, parallel to the adapter's data; every move swaps both lists, and save
     * writes a copy of this one.
     */
    private final List<Integer> order = new ArrayList<>();
    /**
     * True when no order was saved yet or the saved order contains the sport card.
     */
    private boolean sportShown;
    private BaseQuickAdapter<EditCardBean, BaseViewHolder> adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_card;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_edit_card));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setRightBtnText(R.string.text_save, ContextCompat.getColor(this, R.color.dialog_bottom_confirm));
        titleBar.setRightBtnCallback(view -> save());

        List<Integer> allowed = allowedCards();
        List<Integer> saved = SpUtils.getShareData("key_card_order", new TypeToken<List<Integer>>() {
        }.getType());
        // Example: a saved order [3, 0] with allowed [2, 0, 3] gives order [3, 0, 2] after the two
        // loops, with sportShown false, so the sport row appears last and unticked.
        sportShown = saved == null || saved.contains(SPORT_CARD);
        if (saved != null) {
            for (Integer card : saved) {
                if (allowed.contains(card)) {
                    order.add(card);
                }
            }
        }
        // Appends supported cards the saved order lacks, in allowedCards order; a hidden sport
        // card always comes back this way.
        for (Integer card : allowed) {
            if (!order.contains(card)) {
                order.add(card);
            }
        }
        List<EditCardBean> beans = new ArrayList<>();
        for (Integer card : order) {
            // The card id indexes ICONS and NAMES, so both arrays must stay in card-id order.
            beans.add(new EditCardBean(ICONS[card], getString(NAMES[card])));
        }

        adapter = new BaseQuickAdapter<EditCardBean, BaseViewHolder>(R.layout.item_edit_card, beans) {
            @Override
            protected void convert(BaseViewHolder holder, EditCardBean bean) {
                holder.setImageResource(R.id.item_edit_card_icon_img, bean.getIconId());
                holder.setText(R.id.item_edit_card_name_tv, bean.getItem());
                CheckBox showCb = holder.getView(R.id.item_edit_card_show_cb);
                // getItemPosition gives the bean's index in the adapter data, which matches its
                // index in order because every move swaps both lists together.
                boolean sport = order.get(getItemPosition(bean)) == SPORT_CARD;
                showCb.setVisibility(sport ? View.VISIBLE : View.INVISIBLE);
                showCb.setChecked(sport && sportShown);
            }
        };
        adapter.addChildClickViewIds(R.id.item_edit_card_up_tv, R.id.item_edit_card_show_cb);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.item_edit_card_show_cb) {
                sportShown = ((CheckBox) view).isChecked();
            } else if (position > 0) {
                // Moving row 3 up swaps entries 3 and 2 in both lists, then notifyItemMoved
                // animates the change.
                Collections.swap(order, position, position - 1);
                Collections.swap(adapter.getData(), position, position - 1);
                adapter.notifyItemMoved(position, position - 1);
            }
        });
        RecyclerView recycler = findViewById(R.id.edit_card_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
    }

    /** The sport card and the cards of the features that the watch reported. */
    private static List<Integer> allowedCards() {
        List<Integer> cards = new ArrayList<>();
        cards.add(SPORT_CARD);
        // Flags are indexed by card id. Id 2 stays false because the sport card was already added
        // first. Cards 6 to 9 come from bits 0x80, 0x40, 0x20 and 0x10 of supportSportMode.
        boolean[] shown = {BleDataUtils.isShowHeartRate, BleDataUtils.isShowSleep, false, BleDataUtils.isShowBloodPressure,
                BleDataUtils.isShowTemperature, BleDataUtils.isSupportBloodOxygen, (BleDataUtils.supportSportMode & 0x80) != 0,
                (BleDataUtils.supportSportMode & 0x40) != 0, (BleDataUtils.supportSportMode & 0x20) != 0,
                (BleDataUtils.supportSportMode & 0x10) != 0};
        for (int card = 0; card < shown.length; card++) {
            if (shown[card]) {
                cards.add(card);
            }
        }
        return cards;
    }

    private void save() {
        List<Integer> cards = new ArrayList<>(order);
        if (!sportShown) {
            // The cast selects remove(Object); remove with a plain int would instead drop whatever
            // card sits at index 2.
            cards.remove((Integer) SPORT_CARD);
        }
        SpUtils.saveJsonData("key_card_order", cards);
        // RESULT_OK tells the opening screen that Save was pressed.
        setResult(RESULT_OK);
        finish();
    }
}
