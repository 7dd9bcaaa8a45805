package com.alnevex.zbxc.cartrain.utils;

/**
 * Text helpers.
 */
public class StringUtils {

    /** The text, or "" for null. */
    public static String isEmptyforNull(String str) {
        return str == null ? "" : str;
    }
}
