/*
 * Wraps android.util.Log with the default tag "nutil"; every tag and message goes through
 * String.valueOf.
 */
package com.alnevex.nutil;

import android.util.Log;

/**
 * The library's log: null messages are logged as "null" rather than thrown on.
 */
public class L {
    private static final String TAG = "nutil";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    /**
     * The throwable is passed too, so its stack trace is logged after its toString text.
     */
    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
