/*
 * Runs the change-password screen against the test backend. A fresh account is logged in with
 * "oldpass1", and each submission then waits for one expected toast: four local refusals, a wrong
 * old password reported by the server, a network failure, and finally a success. The network
 * failure comes from pointing the saved server URL at a closed port. The URL is restored before
 * the last submission. Success is confirmed by logging in with the new password and failing with
 * the old one.
 */
package com.belrorio.HiwearPlus.function.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * Fills all three fields, clicks submit and waits until the latest toast equals the expected
     * text. Each expected toast differs from the one before it, so a wait cannot pass on a stale
     * toast.
     */
    private static void submit(ChangePwdActivity activity, String oldPwd, String newPwd, String confirmPwd, String toast) throws Exception {
        ((EditText) activity.findViewById(R.id.change_pwd_old_pwd_et)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.change_pwd_new_pwd_et)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.change_pwd_confirm_pwd_et)).setText(confirmPwd);
        activity.findViewById(R.id.change_pwd_submit_btn).performClick();
        TestBackend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badInputIsRefusedAndAValidChangeReplacesThePassword() throws Exception {
        TestBackend.start();
        String account = TestBackend.newName(true);
        TestBackend.loginNewAccount(account, "oldpass1");
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();

        // "12345" is refused as the old password; the same five characters are refused as the new
        // password on the next line.
        submit(activity, "12345", "newpass2", "newpass2", activity.getString(com.ys.module.R.string.input_vaild_pswd_text));
        submit(activity, "oldpass1", "12345", "12345", activity.getString(com.ys.module.R.string.input_vaild_new_pswd_text));
        submit(activity, "oldpass1", "newpass2", "newpass3", activity.getString(com.ys.module.R.string.input_pswd_disagree_text));
        // Old and new passwords are equal, which is refused with its own message even though the
        // old password is correct.
        submit(activity, "oldpass1", "oldpass1", "oldpass1", activity.getString(R.string.change_pwd_same));
        submit(activity, "wrongpw1", "newpass2", "newpass2", "The old password is wrong");
        String url = NetWorkManager.getBaseUrl();
        // Port 0 binds a free port, and try-with-resources closes it before the request. The saved
        // URL then points at a port nothing listens on, so the request fails with net_error.
        try (ServerSocket closed = new ServerSocket(0)) {
            SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, "http://localhost:" + closed.getLocalPort() + "/");
        }
        submit(activity, "oldpass1", "newpass2", "newpass2", activity.getString(R.string.net_error));
        // Restores the real backend URL; without it the final submission would fail again with
        // net_error.
        SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, url);

        submit(activity, "oldpass1", "newpass2", "newpass2", activity.getString(R.string.reset_pwd_success));
        // A successful change finishes the screen. The backend then accepts only the new password.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("200", TestBackend.login(account, "newpass2"));
        assertNotEquals("200", TestBackend.login(account, "oldpass1"));
    }
}
