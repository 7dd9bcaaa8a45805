package com.alnevex.zbxc.cartrain.utils;

/**
 * Input rules.
 */
public class MatchUtils {
    /** A password: 6 to 10 letters and digits, not digits only. */
    public static boolean isPasswordForm(String pwd) {
        return pwd != null && pwd.matches("(?![0-9]+$)[0-9A-Za-z]{6,10}");
    }
}
