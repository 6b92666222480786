package com.belrorio.HiwearPlus.network.bean;

/**
 * The member's cash account: the points balance.
 */
public class MemberCashBean {
    private double cash;

    public double getCash() {
        return cash;
    }
}
