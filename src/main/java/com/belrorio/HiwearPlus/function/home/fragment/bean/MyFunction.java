/*
 * Function kinds that MyFunctionBean pairs with a name and an icon.
 */
package com.belrorio.HiwearPlus.function.home.fragment.bean;

/**
 * 功能
 */

public enum MyFunction {

    ADD, TARGET,DIAL,  CONTACT, CALL, WALLET, UNIT,BACKSTAGE,ABOUT,PERMISSIONS,SOCIAL
}
