/*
 * Inflates the height and weight pages and drives their RulerWheel and CycleWheel with made-up
 * drags. The test checks the values the wheels report and the clamping at their ends. drag sends a
 * down, a move and an up with event times 0, 10 and 20. Each offset is a whole multiple of the
 * step worked out from screen density, so every drag moves a whole number of items.
 */
package com.belrorio.HiwearPlus.view;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.belrorio.HiwearPlus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelsTest {

    /** Presses at x, y, moves by dx, dy and lets go. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void theRulerReportsItemTextsAndStopsAtItsEnds() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_select_height, null);
        RulerWheel ruler = page.findViewById(R.id.select_height_ruler_view);
        ruler.setData(Arrays.asList("50", "51", "52", "53"));
        ruler.setValue(-1, 3);
        List<String> changes = new ArrayList<>();
        ruler.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(RulerWheel wheel) {
                changes.add("start");
            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
                changes.add("end");
            }

            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        // One ruler item is 10 dp wide, so the drags below are whole multiples of it.
        float step = 10 * ruler.getResources().getDisplayMetrics().density;

        // Dragging left by 2 steps moves from 50 to 52.
        drag(ruler, 300, 10, -2 * step, 0);
        // Dragging left by 5 more steps would reach 57, but the list ends at "53", so the ruler
        // stops there.
        drag(ruler, 300, 10, -5 * step, 0);
        // Dragging right by 9 steps would go 6 items below "50", so the ruler stops at the first
        // item.
        drag(ruler, 300, 10, 9 * step, 0);

        // Each drag reports start, then a single old>new change, then end.
        assertEquals(Arrays.asList("start", "50>52", "end", "start", "52>53", "end", "start", "53>50", "end"), changes);
    }

    @Test
    public void theDialStaysInItsRange() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_select_weight, null);
        CycleWheel dial = page.findViewById(R.id.select_weight_wheel);
        dial.setValue(30, 200, 250);
        // Right after setValue the current value reads 200.
        assertEquals(200, dial.getCurrValue());
        // One dial step is 8 dp.
        float step = 8 * dial.getResources().getDisplayMetrics().density;

        // On this wheel a leftward drag lowers the value, the opposite of the ruler: 3 steps take
        // 200 to 197.
        drag(dial, 100, 100, -3 * step, 0);
        assertEquals(197, dial.getCurrValue());
        // A downward drag also lowers it: 5 steps take 197 to 192.
        drag(dial, 100, 100, 0, 5 * step);
        assertEquals(192, dial.getCurrValue());
        // Dragging up by 400 steps would give 592, but the dial stops at 200.
        drag(dial, 100, 100, 0, -400 * step);
        assertEquals(200, dial.getCurrValue());
    }
}
