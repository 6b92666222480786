/*
 * Walks the account screen end to end against the test backend. The email label must show the
 * logged-in account. Picking a local photo leads through uCrop to a saved avatar path. Logout is
 * confirmed twice: first with a bound device stored, when no screen starts, then with devices
 * cleared, when the login screen starts. Robolectric starts no real activity for an intent, so the
 * picker result is handed back with receiveResult. uCrop is built from its intent and its result
 * forwarded the same way.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.login.activity.NewLoginActivity;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.belrorio.HiwearPlus.function.login.activity.NewLoginActivityTest.clickText;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void theServersEmailShowsACroppedAvatarIsKeptAndLogoutIsRefusedWhileAWatchIsBound() throws Exception {
        TestBackend.start();
        String account = TestBackend.newName(true);
        TestBackend.loginNewAccount(account, "secret1");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The email arrives after a request, so the label is polled until it matches the account
        // name.
        TestBackend.waitFor(() -> account.contentEquals(((TextView) activity.findViewById(R.id.account_email_tv)).getText()));

        // A 300 by 200 PNG in the cache directory serves as the picked photo. The quality value is
        // ignored for lossless PNG.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.account_head_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A QMUI menu item runs its action but answers false to performClick.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.local_select_photo_text));
        // Answers the picker the menu choice started with RESULT_OK and the photo's file Uri as
        // data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop intent is kept: it builds UCropActivity, receives its result, and gives the
        // output path through UCrop.getOutput.
        Intent cropAsked = shadowOf(activity).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropAsked).setup().get();
        ArrayList<View> ok = new ArrayList<>();
        // The OK control is found by its text, and ok.get(0) assumes at least one match.
        crop.getWindow().getDecorView().findViewsWithText(ok, crop.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        // OK crops once the picture is read, and is then disabled while the crop is written.
        TestBackend.waitFor(() -> ok.get(0).performClick() && !ok.get(0).isEnabled());
        TestBackend.waitFor(crop::isFinishing);
        // Forwards the crop's own result code and intent, which carry the output Uri.
        shadowOf(activity).receiveResult(cropAsked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        File head = new File(UCrop.getOutput(cropAsked).getPath());
        // The crop output's absolute path is stored as key_user_head_path.
        assertEquals(head.getAbsolutePath(), SpUtils.getData("key_user_head_path", ""));
        // The cropped image keeps the source photo's 200 px height.
        assertEquals(200, BitmapFactory.decodeFile(head.getPath()).getHeight());

        // With a bound device stored, confirming logout starts no activity.
        SharePreferenceDevice.saveShareDevice(MyApp.getApplication(), new DeviceBean("AA:BB:CC:DD:EE:FF", "W", true));
        activity.findViewById(R.id.account_logout_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertTrue checks that the confirm entry was found and its click handled.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.text_confirm)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        SharePreferenceDevice.clearAll(MyApp.getApplication());
        activity.findViewById(R.id.account_logout_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.text_confirm)));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // The successful logout clears the auth code, starts NewLoginActivity and finishes the
        // screen.
        assertEquals("", SpUtils.getData("key_login_authcode", ""));
        assertTrue(activity.isFinishing());
    }
}
