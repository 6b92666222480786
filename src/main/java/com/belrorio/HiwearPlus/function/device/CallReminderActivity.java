package com.belrorio.HiwearPlus.function.device;

import android.Manifest;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.setting.activity.PermissionActivity;

/**
 * Call reminders: the phone permissions through which the app learns of an incoming call and its
 * number, shown and asked like the rows of the permission page.
 */
public class CallReminderActivity extends PermissionActivity {

    @Override
    protected int titleRes() {
        return R.string.tv_call_remind;
    }

    @Override
    protected void addGroups() {
        addGroup(R.string.permission_phone, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
    }
}
