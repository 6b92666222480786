// Stand-in for the maker's library com.ys.module: string helper.
package com.ys.module.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
