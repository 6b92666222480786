/*
 * Picks a battery icon for a device view by sorting a charge level into six bands, choosing a
 * light-skin variant when the current skin is the light list skin.
 */
package com.belrorio.HiwearPlus.function.device.utils;

import android.widget.ImageView;

import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.R;

public class BatteryUtils {
    public static void setBattery(ImageView imageView, int power) {
        // Bands are checked from highest down, so each branch covers only values above its
        // threshold and at or below the previous one: 85 and up gets icon 6, 70 to 84 gets 5, and
        // so on.
        if (power > 84) {
            imageView.setImageResource(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ? R.mipmap.icon_device_battery_6_light : R.mipmap.icon_device_battery_6);
        } else if (power > 69) {
            imageView.setImageResource(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ? R.mipmap.icon_device_battery_5_light : R.mipmap.icon_device_battery_5);
        } else if (power > 49) {
            imageView.setImageResource(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ? R.mipmap.icon_device_battery_4_light : R.mipmap.icon_device_battery_4);
        } else if (power > 29) {
            imageView.setImageResource(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ? R.mipmap.icon_device_battery_3_light : R.mipmap.icon_device_battery_3);
        } else if (power > 9) {
            imageView.setImageResource(SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT ? R.mipmap.icon_device_battery_2_light : R.mipmap.icon_device_battery_2);
        } else {
            // Covers 9 and below, including negatives, and uses the same icon whatever the skin.
            imageView.setImageResource(R.mipmap.icon_device_battery_1);
        }
    }
}
