package com.alnevex.nutil;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DensityUtil {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
