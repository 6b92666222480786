package com.belrorio.HiwearPlus.network.bean;

/**
 * The member's cash account; the app reads none of its fields yet.
 */
public class MemberCashBean {
}
