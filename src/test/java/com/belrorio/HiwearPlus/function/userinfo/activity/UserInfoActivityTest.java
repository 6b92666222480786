/*
 * Tests the profile screen against the test backend with the profile unit and the app's unit
 * differing. serverProfile signs the shared query map and fetches the decoded profile straight
 * from the backend, so assertions check what was saved, not what is shown. The first test opens in
 * register mode, is refused without a nickname, sets one through UserNameActivity, picks the
 * second profile unit, confirms the height and weight pickers unchanged, saves, and expects
 * MainActivity next. The second stores a metric profile directly, makes the app imperial and
 * checks conversion on display and on save.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.home.activity.MainActivity;
import com.belrorio.HiwearPlus.function.home.activity.MainActivityTest;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static UserInfoBean serverProfile() {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("sign", SignUtils.getSign(map, true));
        return NetWorkManager.getRequest().getUserInfo(map).blockingFirst().getData().getDecodeInfo();
    }

    @Test
    public void aShortNicknameStopsTheSaveAnImperialProfileGoesToTheServerInItsUnitAndReopensInTheAppsUnit() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(true), "secret1");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("isRegister", true)).setup().get();

        // title_right_tv saves; with no nickname set yet, the nickname hint toast is shown and
        // nothing is saved.
        activity.findViewById(R.id.title_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.nick_name_input_hint), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.user_info_nick_rl).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserNameActivity.class.getName(), asked.getComponent().getClassName());
        UserNameActivity name = Robolectric.buildActivity(UserNameActivity.class, asked).setup().get();
        assertTrue(MainActivityTest.readable(name.findViewById(R.id.title_text_tv)));
        ((EditText) name.findViewById(R.id.nickname_et)).setText("Runner");
        name.findViewById(R.id.title_right_img).performClick();
        // Forwards UserNameActivity's result code and intent, which carry "Runner", back to the
        // profile screen.
        shadowOf(activity).receiveResult(asked, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        activity.findViewById(R.id.user_info_unit_rl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each picker is confirmed without scrolling, so its preset value is kept. The server
        // receives 66 and 110 in the chosen unit.
        for (int row : new int[]{R.id.user_info_height_rl, R.id.user_info_weight_rl}) {
            activity.findViewById(row).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_confirm_btn).performClick();
        }
        activity.findViewById(R.id.title_right_tv).performClick();

        TestBackend.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserInfoBean saved = serverProfile();
        assertEquals("Runner", saved.getNickname());
        // 66 and 110 are stored as given, in inches and pounds, not converted to metric.
        assertEquals(66, saved.getStature());
        assertEquals(110, saved.getWeight());
        assertEquals(2, saved.getInstitution());

        // The app's unit stays metric: the profile reopens converted to it.
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView height = activity.findViewById(R.id.user_info_height_tv);
        TestBackend.waitFor(() -> height.getText().length() > 0);
        // 66 inches times 2.54 is 167.64, shown as 168 cm; 110 lb times about 0.4536 is about
        // 49.9, shown as 50 kg.
        assertEquals("168" + activity.getString(R.string.cm_text), height.getText().toString());
        assertEquals("50" + activity.getString(R.string.kg_text), ((TextView) activity.findViewById(R.id.user_info_weight_tv)).getText().toString());
    }

    @Test
    public void aMetricProfileOpensInTheAppsImperialUnitAndSavesTheChosenTemperatureUnit() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(true), "secret1");
        Map<String, String> map = Constans.getPubQueryMap();
        // Key and value pairs alternate, so the loop steps by two and encodes each value with
        // encodeInfo before it goes into the map.
        String[] profile = {"nickname", "Runner", "sex", "1", "birthday", "2000-01-01", "stature", "170", "weight", "65", "institution", "1", "temp_unit", "0"};
        for (int i = 0; i < profile.length; i += 2) {
            map.put(profile[i], StringUtils.encodeInfo(profile[i + 1]));
        }
        // Signed after every encoded value is in the map.
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.getRequest().postUserInfo(map).blockingFirst();
        // Unit 2 sets the app to the imperial unit that the first test chose as the profile's
        // second entry. The temperature unit starts at 0.
        SpUtils.saveData("key_device_unit", 2);
        SpUtils.saveData("key_device_temperature_unit", 0);

        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView height = activity.findViewById(R.id.user_info_height_tv);
        TestBackend.waitFor(() -> height.getText().length() > 0);
        // 170 cm divided by 2.54 is about 66.9, shown as 67 in; 65 kg divided by about 0.4536 is
        // about 143.3, shown as 143 lb.
        assertEquals("67" + activity.getString(R.string.unit_inch), height.getText().toString());
        assertEquals("143" + activity.getString(R.string.unit_lb), ((TextView) activity.findViewById(R.id.user_info_weight_tv)).getText().toString());
        activity.findViewById(R.id.user_info_temperature_unit_rl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.title_right_tv).performClick();

        TestBackend.waitFor(activity::isFinishing);
        UserInfoBean saved = serverProfile();
        // Saving sends the height in the app's unit: the metric 170 goes back as 67 with
        // institution 2.
        assertEquals(67, saved.getStature());
        assertEquals(2, saved.getInstitution());
        assertEquals(1, saved.getTemperature());
    }
}
