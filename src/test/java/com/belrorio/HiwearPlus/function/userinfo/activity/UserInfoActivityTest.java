package com.belrorio.HiwearPlus.function.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.home.activity.MainActivity;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void aShortNicknameStopsTheSaveAndAValidProfileGoesToTheServerAndOpensTheMainScreen() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(true), "secret1");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("isRegister", true)).setup().get();

        activity.findViewById(R.id.title_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.nick_name_input_hint), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.user_info_nick_rl).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserNameActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("user_name", "Runner"));
        activity.findViewById(R.id.title_right_tv).performClick();

        TestBackend.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("sign", SignUtils.getSign(map, true));
        UserInfoBean saved = NetWorkManager.getRequest().getUserInfo(map).blockingFirst().getData().getDecodeInfo();
        assertEquals("Runner", saved.getNickname());
        assertEquals(170, saved.getStature());
        assertEquals(65, saved.getWeight());
    }
}
