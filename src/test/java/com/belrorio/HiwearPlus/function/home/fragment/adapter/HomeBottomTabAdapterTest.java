/*
 * Checks that the home screen's grid of summary cards shows the date, value and unit of the last
 * saved record of each kind, in light and dark skins. Records are saved first, through SpUtils or
 * a separate sport preferences file. Then adapter() attaches a new adapter to a two-column
 * RecyclerView and calls refreshData, and card() binds one position into a fresh row and reads its
 * texts back. A second test binds one row twice, to check that a unit left by an earlier card is
 * cleared and that a run shows in miles.
 */
package com.belrorio.HiwearPlus.function.home.fragment.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.databaseMoudle.bo.DayBoEntity;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DayMinuteSleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DaySleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sportmode.SportModeEntity;
import com.belrorio.HiwearPlus.databaseMoudle.temp.DayTempEntity;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.brirolor.skin.SkinType;
import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeBottomTabAdapterTest {
    /**
     * Card kinds in grid order; by the assertions below, positions 0 to 6 are heart rate, sleep,
     * sport, blood pressure, temperature, blood oxygen and run, so position 6 holds kind 8.
     */
    private static final Integer[] CARDS = {0, 1, 2, 3, 4, 5, 8};

    /** Binds the card at the position into a new row and gives its date, value and unit. */
    private static String card(HomeBottomTabAdapter adapter, int position) {
        // The adapter must already be set on a RecyclerView, because getRecyclerView supplies the
        // parent for the new row; each call builds a fresh holder.
        BaseViewHolder row = adapter.createViewHolder(adapter.getRecyclerView(), 0);
        adapter.bindViewHolder(row, position);
        return text(row, R.id.item_home_tab_last_date_tv) + " " + text(row, R.id.item_home_tab_value_tv) + " "
                + text(row, R.id.item_home_tab_unit_tv) + (adapter.getType() == SkinType.SKIN_LIST_DARK
                ? " / " + text(row, R.id.item_home_tab_suggestion_tv) : "");
    }

    private static String text(BaseViewHolder row, int id) {
        return ((TextView) row.getView(id)).getText().toString();
    }

    private static HomeBottomTabAdapter adapter(int layout, SkinType type) {
        HomeBottomTabAdapter adapter = new HomeBottomTabAdapter(layout, new ArrayList<>(Arrays.asList(CARDS)), type);
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 2));
        grid.setAdapter(adapter);
        // refreshData runs after the test has saved its records, so the cards show what was
        // stored.
        adapter.refreshData();
        return adapter;
    }

    @Test
    public void eachCardShowsTheLastRecordOfItsKindAndRefreshNoDataKeepsOnlySport() {
        // The card shows only the month and day of the record, so "2026-12-15 08:30:00" becomes
        // 12-15.
        SpUtils.saveJsonData("key_last_heart_rate", new DayHrEntity(1, "2026-12-15 08:30:00", 72));
        // The two segments sum to 90 + 360 = 450 minutes, shown as 7h30m with an empty unit view.
        SpUtils.saveJsonData("key_last_sleep_data", new DaySleepEntity("2026-12-15",
                Arrays.asList(new DayMinuteSleepEntity(1, 90), new DayMinuteSleepEntity(2, 360))));
        SpUtils.saveJsonData("key_last_blood_pressure", new DevBloodBean("2026-12-14", 118, 76));
        SpUtils.saveJsonData("key_last_temperature_data", new DayTempEntity("2026-12-13", 36.5f));
        SpUtils.saveJsonData("key_blood_oxygen_today", new DayBoEntity("2026-12-12", 98));
        SpUtils.saveJsonData("key_last_run_data", new SportModeEntity("2026-12-11", 0, 2500, 3725, 5400));
        // The sport card takes its record from this preferences file, not from SpUtils; its 10000
        // appears as 10.00 km, the value divided by 1000.
        RuntimeEnvironment.getApplication().getSharedPreferences("sport_share_data", Context.MODE_PRIVATE).edit()
                .putString("share_name_last_sport_data", new Gson().toJson(new SportDataBean("2026-12-10", 1, 0, 0, 10000, 0, 0))).commit();

        HomeBottomTabAdapter light = adapter(R.layout.item_home_bottom_tab_list, SkinType.SKIN_LIST_LIGHT);
        assertEquals("12-15 72 bpm", card(light, 0));
        assertEquals("12-15 7h30m ", card(light, 1));
        assertEquals("12-10 10.00 km", card(light, 2));
        assertEquals("12-14 118/76 mmHg", card(light, 3));
        assertEquals("12-13 36.5℃ ", card(light, 4));
        assertEquals("12-12 98% ", card(light, 5));
        // The run's 2500 shows as 2.50km with the unit inside the value text, so the unit view
        // stays empty.
        assertEquals("12-11 2.50km ", card(light, 6));

        HomeBottomTabAdapter dark = adapter(R.layout.item_home_bottom_tab_list_drak, SkinType.SKIN_LIST_DARK);
        assertEquals("12-15 72 bpm / A resting heart rate of 60 to 100 bpm is normal", card(dark, 0));
        // Read as seconds, the run's 3725 and 5400 give 1 h 2 min and 1 h 30 min, which matches
        // the suggestion text 1:2—1:30.
        assertEquals("12-11 2.50km  / Duration: 1:2—1:30", card(dark, 6));

        // After refreshNoData the other cards fall back to dashes or zero time, but the sport card
        // still shows its record from the separate preferences file.
        light.refreshNoData();
        assertEquals("-- -- bpm", card(light, 0));
        assertEquals("-- 0h0m ", card(light, 1));
        assertEquals("12-10 10.00 km", card(light, 2));
        assertEquals("-- --/-- mmHg", card(light, 3));
        assertEquals("-- --km ", card(light, 6));
    }

    @Test
    public void aRowRecycledFromACardWithAUnitShowsNoUnitAndARunIsShownInMiles() {
        SpUtils.saveJsonData("key_last_run_data", new SportModeEntity("2026-12-11", 0, 2500, 3725, 5400));
        // With device unit 0 the run is shown in miles: 2500 m is 2.5 km × 0.6214 ≈ 1.55 mi.
        SpUtils.saveData("key_device_unit", 0);
        HomeBottomTabAdapter light = adapter(R.layout.item_home_bottom_tab_list, SkinType.SKIN_LIST_LIGHT);
        BaseViewHolder row = light.createViewHolder(light.getRecyclerView(), 0);
        // Binding the heart-rate card first leaves bpm in the unit view, so each pass checks that
        // the next bind clears it.
        for (int position : new int[]{4, 6}) { // temperature, run
            light.bindViewHolder(row, 0);
            light.bindViewHolder(row, position);
            assertEquals("", text(row, R.id.item_home_tab_unit_tv));
        }
        assertEquals("1.55mi", text(row, R.id.item_home_tab_value_tv));
    }
}
