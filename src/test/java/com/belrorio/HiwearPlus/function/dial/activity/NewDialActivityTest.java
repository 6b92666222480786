/*
 * Checks the dial hub. It shows the server picture of the watch's current face, and its three
 * tiles each start their screen. With the DIY face current, it shows the time over a saved
 * wallpaper. When the watch lacks DIY support, the DIY tile is hidden. Each later case changes
 * saved settings or static device flags, then reloads through onActivityResult or a fresh
 * activity.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.bean.CustomizeWatchFaceBean;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewDialActivityTest {

    @Test
    public void theHubShowsTheWatchsFaceAndItsTilesOpenTheirScreens() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        TestWatch.link();
        NewDialActivity activity = Robolectric.buildActivity(NewDialActivity.class).setup().get();
        ImageView preview = activity.findViewById(R.id.new_dial_preview_img);
        // the server's picture of the watch's current face, 101, loaded
        TestWatch.runUntil(() -> preview.getDrawable() instanceof BitmapDrawable && shadowOf(preview.getDrawable()).getCreatedFromResId() == -1);

        activity.findViewById(R.id.new_dial_my_rl).performClick();
        // getNextStartedActivity removes each intent it returns, so every tile's check sees only
        // its own start.
        assertEquals(MyDialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.new_dial_mall_rl).performClick();
        assertEquals(OnlineDialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.new_dial_gallery_rl).performClick();
        assertEquals(WatchFaceEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the DIY face on the watch: its time over the saved wallpaper
        WatchFaceBean faces = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        CustomizeWatchFaceBean diy = SpUtils.getShareData("key_customize_watch_face_setting", CustomizeWatchFaceBean.class);
        // Making the saved DIY face code the current one is what switches the hub to the DIY
        // preview.
        faces.setCurrentCode(diy.getFaceCode());
        SpUtils.saveJsonData("key_watch_face_setting", faces);
        int[] pixels = new int[16 * 16];
        // A 16x16 BMP is built by hand: a 14-byte file header and a 40-byte info header make 54
        // bytes, followed by the pixel data.
        byte[] data = BitmapUtils.addBMP_RGB_888(pixels, 16, 16);
        byte[] bmp = new byte[54 + data.length];
        System.arraycopy(BitmapUtils.addBMPImageHeader(bmp.length, 54), 0, bmp, 0, 14);
        System.arraycopy(BitmapUtils.addBMPImageInfosHeader(16, 16, data.length), 0, bmp, 14, 40);
        System.arraycopy(data, 0, bmp, 54, data.length);
        // The file is saved under "watch face" as "123", and the same name is stored as the
        // wallpaper key, so the hub can find it.
        BitmapUtils.saveAsBmpPic(bmp, activity.getFilesDir() + "/watch face", "123");
        SpUtils.saveData("key_watch_face_paper", "123");
        // The result call with request code 31000 makes the hub reload its preview from these
        // saved settings.
        activity.onActivityResult(31000, 0, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_dial_time_area_ll).getVisibility());
        // A width of 16 shows the preview now holds the saved 16x16 wallpaper and not the server
        // picture.
        assertEquals(16, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        // on a watch without heart rate, step (4) above the time is still one of its options
        BleDataUtils.isShowHeartRate = false;
        diy.setAboveTime(4);
        SpUtils.saveJsonData("key_customize_watch_face_setting", diy);
        // A new activity is built so the changed static flag and the saved DIY settings are read
        // from the start.
        activity = Robolectric.buildActivity(NewDialActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_dial_time_above_img).getVisibility());

        // a watch without the DIY face has no DIY tile
        BleDataUtils.isSupportWatchFaceCustomize = false;
        activity = Robolectric.buildActivity(NewDialActivity.class).setup().get();
        // Only the DIY tile hides. The tile for the user's own dials stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.new_dial_gallery_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_dial_my_rl).getVisibility());
    }
}
