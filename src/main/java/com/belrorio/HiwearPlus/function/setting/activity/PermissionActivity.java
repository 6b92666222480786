/*
 * Collects permission groups with addGroup, which both addGroups and subclasses can use. Each time
 * the page resumes, it redraws one row per group with that group's state. A tap on a row asks for
 * that group through PermissionsMG: a grant redraws the rows, and a quick denial opens the app's
 * system settings. Redrawing on resume makes a change made in system settings show up on return.
 */
package com.belrorio.HiwearPlus.function.setting.activity;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.permission.OnPermissionCallback;
import com.belrorio.HiwearPlus.base.permission.PermissionsMG;
import com.belrorio.HiwearPlus.base.title.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission management: a row for each group of runtime permissions that the app asks, with
 * whether it is allowed. Tapping a row asks for the group; once the system no longer asks, it
 * opens the app's system settings.
 */
public class PermissionActivity extends BaseActivity {

    /**
     * The container that showRows empties and fills again.
     */
    private LinearLayout listLl;
    /**
     * labels and groups are parallel lists: index i holds the title and the permissions of the
     * same row, and addGroup keeps them in step.
     */
    private final List<Integer> labels = new ArrayList<>();
    private final List<List<String>> groups = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        // titleRes and addGroups are protected, so a subclass can change the title and the rows
        // while reusing the rest of the page.
        titleBar.setTitle(getString(titleRes()));
        titleBar.setLeftImage(R.mipmap.icon_back);
        listLl = findViewById(R.id.permission_list_ll);
        // This needs listLl to be set already, because showRows later draws into it.
        addGroups();
    }

    protected int titleRes() {
        return R.string.text_permission_management;
    }

    /** The rows of the page, each added with {@link #addGroup}. */
    protected void addGroups() {
        addGroup(R.string.permission_location, Manifest.permission.ACCESS_FINE_LOCATION);
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12 (S), so older systems
        // show no Bluetooth row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addGroup(R.string.permission_bluetooth, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        }
        addGroup(R.string.permission_contacts, Manifest.permission.READ_CONTACTS);
        addGroup(R.string.permission_camera, Manifest.permission.CAMERA);
        addGroup(R.string.permission_microphone, Manifest.permission.RECORD_AUDIO);
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q), so the row
        // appears only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            addGroup(R.string.permission_activity, Manifest.permission.ACTIVITY_RECOGNITION);
        }
    }

    protected void addGroup(int label, String... permissions) {
        labels.add(label);
        groups.add(Arrays.asList(permissions));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRows();
    }

    private void showRows() {
        // The container is cleared first, so redrawing on each resume or grant replaces the rows
        // instead of adding more.
        listLl.removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            List<String> group = groups.get(i);
            View row = getLayoutInflater().inflate(R.layout.item_permission, listLl, false);
            ((TextView) row.findViewById(R.id.item_permission_name_tv)).setText(labels.get(i));
            ((TextView) row.findViewById(R.id.item_permission_state_tv)).setText(
                    PermissionsMG.isHasPermission(this, group) ? R.string.text_allowed : R.string.text_not_allowed);
            // group is captured per row, so each listener asks only for its own row's permissions.
            row.setOnClickListener(v -> PermissionsMG.with(this).permission(group).request(new OnPermissionCallback() {
                @Override
                public void hasPermission(List<String> granted, boolean all) {
                    // The rows redraw on any grant, even a partial one, so each state text is read
                    // again.
                    showRows();
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    if (quick) {
                        // A denial that is not quick does nothing, and the row keeps its "not
                        // allowed" state.
                        PermissionsMG.OpenAppSetting(PermissionActivity.this);
                    }
                }
            }));
            listLl.addView(row);
        }
    }
}
