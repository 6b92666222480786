/*
 * Registers through the screen against the test backend. An address without an @ and mismatched
 * passwords are each refused with a toast. A valid submission finishes the screen, and the new
 * account logs in. A second registration of the same email is refused with the server's message,
 * and the original password still works afterwards. submit only fills the fields and clicks, so
 * each caller waits on its own outcome.
 */
package com.belrorio.HiwearPlus.function.login.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.network.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static void submit(RegisterActivity activity, String email, String pwd, String confirmPwd) {
        ((EditText) activity.findViewById(R.id.register_email_et)).setText(email);
        ((EditText) activity.findViewById(R.id.register_pwd_et)).setText(pwd);
        ((EditText) activity.findViewById(R.id.register_confirm_pwd_et)).setText(confirmPwd);
        activity.findViewById(R.id.register_submit_btn).performClick();
    }

    @Test
    public void aNewAccountLogsInWithItsPasswordAndCannotBeRegisteredTwice() throws Exception {
        TestBackend.start();
        String email = TestBackend.newName(true);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        submit(activity, "no-address", "secret1", "secret1");
        // The toast is polled for rather than asserted at once.
        TestBackend.waitFor(() -> activity.getString(R.string.input_email_text).equals(ShadowToast.getTextOfLatestToast()));
        submit(activity, email, "secret1", "secret2");
        TestBackend.waitFor(() -> activity.getString(com.ys.module.R.string.input_pswd_disagree_text).equals(ShadowToast.getTextOfLatestToast()));
        submit(activity, email, "secret1", "secret1");
        // A successful registration finishes the screen; the login below then checks the account
        // really exists.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("200", TestBackend.login(email, "secret1"));

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(again, email, "secret3", "secret3");
        // The same email with a new password is refused by the server.
        TestBackend.waitFor(() -> "The account exists already".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt did not replace "secret1" with "secret3".
        assertEquals("200", TestBackend.login(email, "secret1"));
    }
}
