package com.belrorio.HiwearPlus.network.bean;

/**
 * Whether the user is served under the EU rules.
 */
public class IsEuBean {
    private boolean isEU;

    public boolean isEU() {
        return isEU;
    }
}
