// Stand-in for ycpermission.runchinaup (the maker's permission library): asks for runtime
// permissions with ActivityCompat and answers through a PermissionCallback.
package ycpermission.runchinaup.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import ycpermission.runchinaup.core.callback.PermissionCallback;

public class YCPermissionRequester {
    private static final int REQUEST_CODE = 0x5943;
    private final RequestPermissionInfo permissionInfo;

    public YCPermissionRequester(RequestPermissionInfo permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    public RequestPermissionInfo getPermissionInfo() {
        return permissionInfo;
    }

    /**
     * Calls onGetAllPermission at once when everything is held. Otherwise asks for the missing
     * permissions; after an earlier denial the title and message are shown first, and cancelling
     * that dialog asks nothing.
     */
    public void requestPermission(final Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String perm : permissionInfo.getPermissionArr()) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            }
        }
        if (missing.isEmpty()) {
            callback.onGetAllPermission();
            return;
        }
        final String[] perms = missing.toArray(new String[0]);
        if (rationale && !TextUtils.isEmpty(permissionInfo.getPermissionMessage())) {
            new AlertDialog.Builder(activity)
                    .setTitle(permissionInfo.getPermissionTitle())
                    .setMessage(permissionInfo.getPermissionMessage())
                    .setNegativeButton(permissionInfo.getPermissionCancelText(), null)
                    .setPositiveButton(permissionInfo.getPermissionSureText(),
                            (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, REQUEST_CODE))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, REQUEST_CODE);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        } else if (!granted.isEmpty()) {
            callback.onGetAllPermission();
        }
    }

    /**
     * When one of the denied permissions can no longer be asked for, shows the "again" message
     * whose sure button opens the app's settings page.
     */
    public void checkDeniedPermissionsNeverAskAgain(final Activity activity, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setTitle(permissionInfo.getPermissionTitle())
                        .setMessage(permissionInfo.getAgainPermissionMessage())
                        .setNegativeButton(permissionInfo.getAgainPermissionCancelText(), null)
                        .setPositiveButton(permissionInfo.getAgainPermissionSureText(), (dialog, which) ->
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null))))
                        .show();
                return;
            }
        }
    }
}
