/*
 * Exercises login and the new-account info screen against the test backend. setUp registers and
 * logs in a fresh account, then clears the stored auth code, so a non-empty code later shows the
 * screen itself logged in. login builds a new activity for each attempt, fills account and
 * password, ticks the privacy box only when asked, and clicks login. clickText, shared with other
 * tests, presses a view by the text it shows.
 */
package com.belrorio.HiwearPlus.function.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.home.activity.MainActivity;
import com.belrorio.HiwearPlus.function.userinfo.activity.UserInfoActivity;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {
    private String account;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        account = TestBackend.newName(true);
        TestBackend.loginNewAccount(account, "secret1");
        // Without this reset, the code stored by the setUp login would satisfy the checks after
        // the wrong and good logins.
        SpUtils.clearShareData("key_login_authcode");
    }

    private NewLoginActivity login(String password, boolean privacy) throws InterruptedException {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) activity.findViewById(R.id.login_pwd_et)).setText(password);
        // performClick toggles the checkbox, so a fresh activity with privacy false keeps it
        // unticked.
        if (privacy) activity.findViewById(R.id.privacy_user_cb).performClick();
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void aWrongPasswordOrAnUntickedBoxIsRefusedAndAGoodLoginKeepsTheToken() throws Exception {
        // Even the right password is refused while the box is unticked; the privacy tip toast is
        // awaited.
        login("secret1", false);
        TestBackend.waitFor(() -> MyApp.getApplication().getString(R.string.login_privacy_tip).equals(ShadowToast.getTextOfLatestToast()));

        login("wrong12", true);
        TestBackend.waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the auth code empty.
        assertEquals("", SpUtils.getData("key_login_authcode", ""));

        login("secret1", true);
        TestBackend.waitFor(() -> !"".equals(SpUtils.getData("key_login_authcode", "")));
        // MainActivity is the next activity started after the good login.
        Intent next = shadowOf(MyApp.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewAccountIsShownAndLeadsToTheProfileInRegisterMode() {
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class,
                new Intent().putExtra("account", account).putExtra("password", "secret1")).setup().get();
        assertEquals(account, ((TextView) activity.findViewById(R.id.account_info_account_tv)).getText().toString());
        assertEquals("secret1", ((TextView) activity.findViewById(R.id.account_info_password_tv)).getText().toString());

        // Advances the main looper's clock by 11 seconds so that delayed tasks posted by the
        // screen have run before confirm is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        activity.findViewById(R.id.account_info_confirm_btn).performClick();
        // The confirm button opens a dialog, and its text_confirm entry is what starts the profile
        // screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.text_confirm));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // UserInfoActivity receives isRegister true.
        assertTrue(next.getBooleanExtra("isRegister", false));
    }

    /** Clicks the view that shows the text. */
    public static boolean clickText(View view, String text) {
        // Searches depth first in child order and stops at the first match whose click is handled.
        // If the matching TextView refuses the click, its parent is clicked instead. When both
        // refuse, this call returns false and the search goes on with later siblings.
        // contentEquals compares the shown CharSequence, which may be styled text, by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick() || ((View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
