/*
 * Checks the home card editor. With a fixed set of watch feature flags it lists four cards, lets
 * one move up and one be hidden, and saves the visible order as card ids under key_card_order. On
 * reopening it lists hidden cards last and unchecked.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditCardActivityTest {
    /**
     * Reads the label of each child the RecyclerView has laid out, in screen order.
     */
    private static List<String> names(RecyclerView recycler) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.item_edit_card_name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void cardsMoveUpAndTheSportCardHidesAndTheOrderIsKept() {
        BleDataUtils.isShowHeartRate = true;
        BleDataUtils.isShowSleep = true;
        BleDataUtils.isShowBloodPressure = false;
        BleDataUtils.isShowTemperature = false;
        BleDataUtils.isSupportBloodOxygen = false;
        // These static flags decide which cards exist; with them the list is Sport, Heart rate,
        // Sleep, Run.
        BleDataUtils.supportSportMode = 0x20;

        EditCardActivity activity = Robolectric.buildActivity(EditCardActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.edit_card_recycler);
        assertEquals(Arrays.asList("Sport", "Heart rate", "Sleep", "Run"), names(recycler));
        // Moving the third card, Sleep, up gives Sport, Sleep, Heart rate, Run; unchecking the
        // first card then hides Sport.
        recycler.getChildAt(2).findViewById(R.id.item_edit_card_up_tv).performClick();
        recycler.getChildAt(0).findViewById(R.id.item_edit_card_show_cb).performClick();
        activity.findViewById(R.id.title_right_tv).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Integer> saved = SpUtils.getShareData("key_card_order", new TypeToken<List<Integer>>() {
        }.getType());
        // Only visible cards are saved, as ids in their order: Sleep 1, Heart rate 0, Run 8.
        assertEquals(Arrays.asList(1, 0, 8), saved);

        // opened again: the hidden sport card comes last, unchecked
        recycler = Robolectric.buildActivity(EditCardActivity.class).setup().get().findViewById(R.id.edit_card_recycler);
        assertEquals(Arrays.asList("Sleep", "Heart rate", "Run", "Sport"), names(recycler));
        assertFalse(((CheckBox) recycler.getChildAt(3).findViewById(R.id.item_edit_card_show_cb)).isChecked());
        // Sets two shared static flags to other values before leaving, so later tests in the same
        // process start from these.
        BleDataUtils.isShowBloodPressure = true;
        BleDataUtils.supportSportMode = 0;
    }
}
