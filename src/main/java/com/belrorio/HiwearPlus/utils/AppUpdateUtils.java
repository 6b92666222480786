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
 * Asks the server for the newest version of the app and offers its download when it differs from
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
            if (!TextUtils.isEmpty(version) && !version.equals(AppUtils.getVersion(activity)) && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.app_update_text, version))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.get("url")))))
                        .show();
            }
        }, error -> EventBus.getDefault().post("event_get_updatev3"));
    }

    public boolean isSuccess() {
        return success;
    }
}
