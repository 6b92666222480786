package com.brirolor.sportmodule;

import com.brirolor.sportmodule.bean.UserInfoBean;
import com.brirolor.sportmodule.utils.SportSpUtils;

/**
 * What the app tells the sport module (the user's profile, the unit) and the sport settings, kept
 * in the module's settings file.
 */
public class SportConfigure {
    private static final SportConfigure instance = new SportConfigure();
    private static final String KEY_USER_INFO = "share_name_user_info";
    private static final String KEY_METRIC = "share_name_metric";
    private static final String KEY_KEEP_SCREEN_ON = "share_name_keep_screen_on";

    public static SportConfigure getInstance() {
        return instance;
    }

    /** An empty profile until the app sets one. */
    public UserInfoBean getUserInfo() {
        UserInfoBean userInfo = SportSpUtils.getShareData(KEY_USER_INFO, UserInfoBean.class);
        return userInfo == null ? new UserInfoBean() : userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        SportSpUtils.saveShareData(KEY_USER_INFO, userInfo);
    }

    /** Metric until the app says otherwise. */
    public boolean isMetric() {
        return !Boolean.FALSE.equals(SportSpUtils.getShareData(KEY_METRIC, Boolean.class));
    }

    public void setMetric(boolean metric) {
        SportSpUtils.saveShareData(KEY_METRIC, metric);
    }

    public boolean isKeepScreenOn() {
        return Boolean.TRUE.equals(SportSpUtils.getShareData(KEY_KEEP_SCREEN_ON, Boolean.class));
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        SportSpUtils.saveShareData(KEY_KEEP_SCREEN_ON, keepScreenOn);
    }
}
