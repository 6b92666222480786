package com.belrorio.HiwearPlus.function.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.login.activity.NewLoginActivity;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.belrorio.HiwearPlus.function.login.activity.NewLoginActivityTest.clickText;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void theServersEmailShowsACroppedAvatarIsKeptAndLogoutIsRefusedWhileAWatchIsBound() throws Exception {
        TestBackend.start();
        String account = TestBackend.newName(true);
        TestBackend.loginNewAccount(account, "secret1");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestBackend.waitFor(() -> account.contentEquals(((TextView) activity.findViewById(R.id.account_email_tv)).getText()));

        File head = new File(activity.getCacheDir(), "head.png");
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(head)));
        assertEquals(head.getAbsolutePath(), SpUtils.getData("key_user_head_path", ""));

        SharePreferenceDevice.saveShareDevice(MyApp.getApplication(), new DeviceBean("AA:BB:CC:DD:EE:FF", "W", true));
        activity.findViewById(R.id.account_logout_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.text_confirm)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        SharePreferenceDevice.clearAll(MyApp.getApplication());
        activity.findViewById(R.id.account_logout_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.text_confirm)));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SpUtils.getData("key_login_authcode", ""));
        assertTrue(activity.isFinishing());
    }
}
