package com.belrorio.HiwearPlus.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.ys.module.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Asks the server for the newest version of the app and offers its download when it is newer than
 * this one; a failed request posts "event_get_updatev3", on which the main screen tries again.
 */
public class AppUpdateUtils {
    private boolean success;

    public AppUpdateUtils(Activity activity) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getAppVersion(map), result -> {
            success = true;
            String version = result.get("version");
            if (!TextUtils.isEmpty(version) && isNewer(version, AppUtils.getVersion(activity)) && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.app_update_text, version))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.get("url")))))
                        .show();
            }
        }, error -> EventBus.getDefault().post("event_get_updatev3"));
    }

    /** Compares the dotted numbers part by part; a part counts by its digits, a missing one as 0. */
    private static boolean isNewer(String offered, String own) {
        String[] a = offered.split("\\."), b = own.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Long.compare(part(a, i), part(b, i));
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public boolean isSuccess() {
        return success;
    }
}
