package com.brirolor.sportmodule.bean;

/**
 * Watch settings that the sport module shares: whether the watch shows the 24-hour clock. The
 * value is kept for all instances, so setting it on any bean sets it for the module.
 */
public class SportBluDataBean {
    private static boolean hour24;

    public void setHour24(boolean hour24) {
        SportBluDataBean.hour24 = hour24;
    }
}
