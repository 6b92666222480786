/*
 * Holds one function entry as a MyFunction kind plus its display name, and picks the mipmap icon
 * for that kind in getFunIcon.
 */
package com.belrorio.HiwearPlus.function.home.fragment.bean;

import com.belrorio.HiwearPlus.R;

/**
 * 功能 每一个功能子项
 */

public class MyFunctionBean {

    private MyFunction function;

    /**
     * Starts empty so a bean built with the no-argument constructor reports an empty name rather
     * than null.
     */
    private String funName = "";

    public MyFunctionBean() {
    }

    public MyFunctionBean(MyFunction function, String funName) {
        this.function = function;
        this.funName = funName;
    }

    public MyFunction getFunction() {
        return function;
    }

    public void setFunction(MyFunction function) {
        this.function = function;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    /**
     * Switching on a null function throws NullPointerException, so a bean from the no-argument
     * constructor needs setFunction before this call.
     */
    public int getFunIcon() {
        // Fallback icon that WALLET and SOCIAL keep, since their cases leave result unchanged.
        int result = R.mipmap.icon_my_payment;
        switch (function) {

            case ADD:
                result = R.mipmap.icon_add_device;
                break;
            case TARGET:
                result = R.mipmap.icon_fragment_my_set_target;
                break;
            case DIAL:
                result = R.mipmap.icon_fragment_my_dial;
                break;
            case CONTACT:
                result = R.mipmap.icon_fragment_my_phone_book;
                break;
            case CALL:
                result = R.mipmap.icon_my_call_reminder;
                break;
            case UNIT:
                result = R.mipmap.icon_fragment_my_unit_setting;
                break;
            case BACKSTAGE:
                result = R.mipmap.icon_setting_keep_alive;
                break;
            case PERMISSIONS:
                result = R.mipmap.icon_setting_permission;
                break;
            case ABOUT:
                result = R.mipmap.icon_fragment_my_about;
                break;
            case WALLET:
                break;
            case SOCIAL:
                break;
            // Every current MyFunction constant has a case, so -1 is returned only for a constant
            // added later without one.
            default:
                result = -1;
                break;
        }
        return result;
    }
}
