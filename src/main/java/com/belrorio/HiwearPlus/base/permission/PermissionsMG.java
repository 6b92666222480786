/*
 * Calls go with(activity), then permission(list), then request(callback): request adds a
 * RequestFragment with no view, whose onStart launches the system request once and whose onResult
 * sorts each permission into granted or denied, removes the fragment and calls the callback. The
 * static methods work without any fragment.
 */
package com.belrorio.HiwearPlus.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions through a fragment of its own, so the result reaches the callback
 * and not the activity's onRequestPermissionsResult.
 */
public class PermissionsMG {
    private final FragmentActivity activity;
    private List<String> permissions = new ArrayList<>();

    private PermissionsMG(Activity activity) {
        // The activity must be a FragmentActivity for its fragment manager; any other Activity
        // fails this cast.
        this.activity = (FragmentActivity) activity;
    }

    public static PermissionsMG with(Activity activity) {
        return new PermissionsMG(activity);
    }

    public PermissionsMG permission(List<String> permissions) {
        // The caller's list is kept, not copied, and the fragment iterates it when the result
        // comes.
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // Allowing state loss lets a request made after the activity saved its state go through
        // instead of throwing.
        activity.getSupportFragmentManager().beginTransaction()
                .add(new RequestFragment(permissions, callback), null).commitAllowingStateLoss();
    }

    /**
     * True for an empty list; false at the first permission not granted.
     */
    public static boolean isHasPermission(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHasPermission(Context context, String[] permissions) {
        return isHasPermission(context, Arrays.asList(permissions));
    }

    /** Opens the app's page in the system settings. */
    public static void OpenAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class RequestFragment extends Fragment {
        private final List<String> permissions;
        private final OnPermissionCallback callback;
        private boolean asked;
        /**
         * Registered in the field initializer because the Activity Result API requires
         * registration before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        /**
         * The system recreates fragments through this constructor; such a copy has no callback, so
         * onStart removes it.
         */
        public RequestFragment() {
            this(new ArrayList<>(), null);
        }

        RequestFragment(List<String> permissions, OnPermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (!asked) {
                asked = true;
                launcher.launch(permissions.toArray(new String[0]));
            }
        }

        private void onResult(Map<String, Boolean> result) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (String permission : permissions) {
                // A permission missing from the result map still counts as granted when it is
                // already held.
                if (Boolean.TRUE.equals(result.get(permission))
                        || ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // quick is true when any denied permission shows no rationale: camera denied
                    // with a rationale and location denied without one gives true.
                    quick |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                // Both calls can happen: asking for A and B with only A granted gives
                // hasPermission([A], false), then noPermission([B], quick).
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, quick);
            }
        }
    }
}
