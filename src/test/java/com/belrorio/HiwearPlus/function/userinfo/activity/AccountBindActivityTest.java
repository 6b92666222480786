/*
 * Covers the account binding screen and its row actions. The first test binds a wechat value
 * through the request API, then opens the screen and checks each status label. It then binds an
 * email through RegisterActivity, started for result, and google through ThirdPartyBindActivity,
 * after which the screen is paused and resumed. The second test opens the screen with the server
 * URL on a closed port so loading fails. It restores the URL, presses the empty view's retry text
 * and expects the list to load.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.login.activity.RegisterActivity;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.Map;

import static com.belrorio.HiwearPlus.function.login.activity.NewLoginActivityTest.clickText;

@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {

    private static String status(AccountBindActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBindingsAndTheRowsBindEmailAndServices() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        // The signature is computed last, after type and value are added, so it covers the whole
        // map sent.
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("type", "wechat");
        // nanoTime gives a fresh value on each run.
        map.put("value", "wechat-" + System.nanoTime());
        map.put("sign", SignUtils.getSign(map, true));
        // blockingFirst waits for the bind to finish, so the screen built next already finds it on
        // the server.
        NetWorkManager.getRequest().postBindUnion(map).blockingFirst();

        ActivityController<AccountBindActivity> controller = Robolectric.buildActivity(AccountBindActivity.class).setup();
        AccountBindActivity activity = controller.get();
        String bound = activity.getString(R.string.text_bound);
        String unbound = activity.getString(R.string.text_unbound);
        TestBackend.waitFor(() -> bound.equals(status(activity, R.id.account_bind_wechat_status_tv)));
        assertEquals(unbound, status(activity, R.id.account_bind_google_status_tv));
        assertEquals(unbound, status(activity, R.id.account_bind_email_status_tv));
        assertEquals(unbound, status(activity, R.id.account_bind_qq_status_tv));

        activity.findViewById(R.id.account_bind_email_rl).performClick();
        // The email row starts its screen for result, and the same intent builds RegisterActivity,
        // so it gets whatever extras the row put there.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        String email = TestBackend.newName(true);
        ((EditText) register.findViewById(R.id.register_email_et)).setText(email);
        ((EditText) register.findViewById(R.id.register_pwd_et)).setText("secret2");
        ((EditText) register.findViewById(R.id.register_confirm_pwd_et)).setText("secret2");
        register.findViewById(R.id.register_submit_btn).performClick();
        TestBackend.waitFor(register::isFinishing);
        // Only the result code is passed back, with no data.
        shadowOf(activity).receiveResult(intent, shadowOf(register).getResultCode(), null);
        TestBackend.waitFor(() -> bound.equals(status(activity, R.id.account_bind_email_status_tv)));
        // The email bound from the row also works as a login with "secret2".
        assertEquals("200", TestBackend.login(email, "secret2"));

        activity.findViewById(R.id.account_bind_google_rl).performClick();
        ThirdPartyBindActivity google = Robolectric.buildActivity(ThirdPartyBindActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The google screen finishes by itself with no input.
        TestBackend.waitFor(google::isFinishing);
        // No result is delivered for the google screen. The pause and resume are followed by the
        // google status turning bound, while qq stays unbound.
        controller.pause().resume();
        TestBackend.waitFor(() -> bound.equals(status(activity, R.id.account_bind_google_status_tv)));
        assertEquals(unbound, status(activity, R.id.account_bind_qq_status_tv));
    }

    @Test
    public void theRetryButtonOfAFailedLoadAsksAgain() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(false), "secret1");
        String url = NetWorkManager.getBaseUrl();
        // Port 0 binds a free port that is closed again before the screen loads, so the request is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, "http://localhost:" + closed.getLocalPort() + "/");
        }
        AccountBindActivity activity = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        QMUIEmptyView empty = activity.findViewById(R.id.account_bind_empty_view);
        // Loading stops once the request fails and the empty view shows its error state.
        TestBackend.waitFor(() -> !empty.isLoading());

        // Restoring the URL before retrying is what lets the second load succeed.
        SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, url);
        // assertTrue checks that the retry text was found inside the empty view and its click
        // handled.
        assertTrue(clickText(empty, activity.getString(R.string.text_click_retry)));
        // The empty view is hidden once the retried load succeeds.
        TestBackend.waitFor(() -> !empty.isShowing());
        assertEquals(activity.getString(R.string.text_unbound), status(activity, R.id.account_bind_email_status_tv));
    }
}
