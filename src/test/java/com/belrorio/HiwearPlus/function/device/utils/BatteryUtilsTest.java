/*
 * Checks which battery icon a level maps to under each skin. The helper draws a level into a fresh
 * ImageView and reads back the resource id Robolectric recorded for its drawable. The dark skin is
 * checked first, then the light one, and the light skin is restored after the test.
 */
package com.belrorio.HiwearPlus.function.device.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.belrorio.HiwearPlus.R;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryUtilsTest {

    private static int icon(int level) {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        BatteryUtils.setBattery(imageView, level);
        // The shadow reports the mipmap id the drawable was created from, so the test can compare
        // plain resource ids.
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    @After
    public void lightSkinBack() {
        SkinManager.getInstance().setCurSkinType(SkinType.SKIN_LIST_LIGHT);
    }

    @Test
    public void eachLevelPicksTheIconOfItsBandAndTheLightSkinItsVariant() {
        SkinManager.getInstance().setCurSkinType(SkinType.SKIN_LIST_DARK);
        // Each pair of levels (85/84, 50/49, 10/9) straddles a band edge, so moving a threshold by
        // one breaks a pair.
        assertEquals(R.mipmap.icon_device_battery_6, icon(85));
        assertEquals(R.mipmap.icon_device_battery_5, icon(84));
        assertEquals(R.mipmap.icon_device_battery_4, icon(50));
        assertEquals(R.mipmap.icon_device_battery_3, icon(49));
        assertEquals(R.mipmap.icon_device_battery_2, icon(10));
        assertEquals(R.mipmap.icon_device_battery_1, icon(9));

        SkinManager.getInstance().setCurSkinType(SkinType.SKIN_LIST_LIGHT);
        assertEquals(R.mipmap.icon_device_battery_6_light, icon(100));
        assertEquals(R.mipmap.icon_device_battery_3_light, icon(30));
        // At level 0, the light skin still expects the plain lowest icon, with no light variant.
        assertEquals(R.mipmap.icon_device_battery_1, icon(0));
    }
}
