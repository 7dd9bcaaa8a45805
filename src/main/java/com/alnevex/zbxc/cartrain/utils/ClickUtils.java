package com.alnevex.zbxc.cartrain.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a second tap on the same view soon after the first, so that one tap opens one screen.
 */
public class ClickUtils {
    private static final long MIN_CLICK_DELAY = 500;
    private static int lastView;
    private static long lastClickTime = -MIN_CLICK_DELAY;

    public static synchronized boolean isFastDoubleClick(View view) {
        long now = SystemClock.uptimeMillis();
        int id = System.identityHashCode(view);
        boolean fast = id == lastView && now - lastClickTime < MIN_CLICK_DELAY;
        lastView = id;
        lastClickTime = now;
        return fast;
    }
}
