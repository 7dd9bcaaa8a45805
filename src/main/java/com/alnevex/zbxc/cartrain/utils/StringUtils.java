package com.alnevex.zbxc.cartrain.utils;

public class StringUtils {

    /** "" for null, else the text. */
    public static String isEmptyforNull(String str) {
        return str == null ? "" : str;
    }
}
