/*
 * Checks that the two rows of the login-safety screen start the change-password and
 * account-binding screens. The generated binding is attached to the first child of
 * base_content_fl, and the rows are reached through its fields. getNextStartedActivity consumes
 * each intent it returns, so the second read sees only the second row's start.
 */
package com.belrorio.HiwearPlus.function.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.databinding.ActivityLoginSafeBinding;
import com.belrorio.HiwearPlus.function.login.activity.ChangePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSafeActivityTest {

    @Test
    public void theRowsOpenChangePasswordAndAccountBinding() {
        LoginSafeActivity activity = Robolectric.buildActivity(LoginSafeActivity.class).setup().get();
        // the layout is the one the committed binding describes
        ActivityLoginSafeBinding binding = ActivityLoginSafeBinding.bind(((ViewGroup) activity.findViewById(R.id.base_content_fl)).getChildAt(0));

        binding.loginSafeChangePwdRl.performClick();
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        binding.loginSafeBindRl.performClick();
        assertEquals(AccountBindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
