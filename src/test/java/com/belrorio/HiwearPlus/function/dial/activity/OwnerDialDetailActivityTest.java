package com.belrorio.HiwearPlus.function.dial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.bean.WatchFaceBean;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OwnerDialDetailActivityTest {

    private static OwnerDialDetailActivity open(String odId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerDialDetailActivity.class).putExtra("value", odId);
        OwnerDialDetailActivity activity = Robolectric.buildActivity(OwnerDialDetailActivity.class, intent).setup().get();
        TextView size = activity.findViewById(R.id.dial_detail_size_tv);
        TestWatch.runUntil(() -> size.getText().length() > 0);
        return activity;
    }

    @Test
    public void getDownloadsTheDialPushesItAndKeepsItAsTheWatchsFace() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        TestWatch.link();

        OwnerDialDetailActivity activity = open("7");
        assertEquals("Waves", ((TextView) activity.findViewById(R.id.dial_detail_title_tv)).getText().toString());
        assertEquals("0MB", ((TextView) activity.findViewById(R.id.dial_detail_size_tv)).getText().toString());
        activity.findViewById(R.id.dial_detail_get_btn).performClick();
        TestWatch.runUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.contact_synchronize_success), ShadowToast.getTextOfLatestToast());
        WatchFaceBean faces = SpUtils.getShareData("key_watch_face_setting", WatchFaceBean.class);
        assertEquals("w301", faces.getCurrentCode());
        assertEquals("w301", faces.getWatchFaceCodeArr()[faces.getWatchFaceCodeArr().length - 1]);
        // the download was reported: this is the dial's second
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("dial_id", "7");
        map.put("sign", SignUtils.getSign(map, true));
        assertEquals(2.0, ((Map<?, ?>) NetWorkManager.getRequest().postDialDown(map).blockingFirst().getData()).get("downloads"));

        // 102 is on the watch already: it is not fetched again
        activity = open("6");
        activity.findViewById(R.id.dial_detail_get_btn).performClick();
        TestWatch.run(100);
        assertEquals(activity.getString(R.string.dial_already_pushed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dial_detail_get_btn).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
