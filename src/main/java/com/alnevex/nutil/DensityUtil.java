package com.alnevex.nutil;

import android.content.Context;

/**
 * Unit conversion: the same as ViewUtil.dip2px, under the name some callers use.
 */
public class DensityUtil {
    public static int dp2px(Context context, int dp) {
        return ViewUtil.dip2px(context, dp);
    }
}
