/*
 * Checks that WatchFaceTimeEditActivity turns a drag in its preview into watch pixels and returns
 * it together with the colour picked in the swatch dialog. The time starts at 20, 20 on a 128 x
 * 128 watch and is dragged by 10, 15 watch pixels, converted to preview pixels. The result intent
 * is read after save.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.view.DragView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceTimeEditActivityTest {

    @Test
    public void theDraggedPlaceAndThePickedColourAreReturned() {
        BleDataUtils.deviceResolutionRatio = 3;
        BleDataUtils.deviceScreenShape = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchFaceTimeEditActivity.class)
                .putExtra("timeX", 20).putExtra("timeY", 20).putExtra("selectedColor", 0);
        WatchFaceTimeEditActivity activity = Robolectric.buildActivity(WatchFaceTimeEditActivity.class, intent).setup().get();
        // Idling the main looper runs posted layout work, so the drag view has its position before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        DragView drag = activity.findViewById(R.id.watch_face_time_edit_time_area_view);
        // device pixels of the 128 x 128 watch to preview pixels
        double scale = activity.findViewById(R.id.watch_face_time_edit_preview_img).getLayoutParams().width / 128.0;
        // The start position is scaled to the preview: with a 256-pixel preview, scale is 2 and
        // left is 40.
        assertEquals((int) (20 * scale), drag.getLeft());

        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The move is given in preview pixels, so dividing by scale gives 10 and 15 watch pixels:
        // 20 + 10 = 30 and 20 + 15 = 35.
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5 + (float) (10 * scale), 5 + (float) (15 * scale), 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5 + (float) (10 * scale), 5 + (float) (15 * scale), 0));
        activity.findViewById(R.id.watch_face_time_edit_color_img).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.watch_face_swatches_rg_2)).getChildAt(4).performClick();
        activity.findViewById(R.id.watch_face_time_edit_save_img).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        // A tolerance of 1 absorbs rounding in the two scalings.
        assertEquals(30, result.getIntExtra("movedTimeX", 0), 1);
        assertEquals(35, result.getIntExtra("movedTimeY", 0), 1);
        // The fifth swatch of the second row comes back as colour 9 and as swatch index 13 + 4 =
        // 17.
        assertEquals(9, result.getIntExtra("selectedColor", 0));
        assertEquals(13 + 4, result.getIntExtra("swatchesSelectColor", 0));
    }
}
