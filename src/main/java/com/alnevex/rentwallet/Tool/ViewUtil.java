/*
 * Converts between dp and pixels using the context's display metrics, and reports the screen
 * height in pixels.
 */
package com.alnevex.rentwallet.Tool;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ViewUtil {

    public final static int INVALID = 0x80000000;

    /**
     * dp转为px
     *
     * @param context
     * @param dip
     * @return
     */
    public static float dip2px(Context context, float dip) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Pixels equal dip times density, e.g. 16dp at density 2.0 gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                metrics);
    }

    public static float px2dip(Context context, float pixel) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Inverse of dip2px: 48px at density 3.0 gives 16.0, and the result is not rounded.
        return pixel / metrics.density;
    }



    /**
     * 获取屏幕密度对象
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        Resources res = context.getResources();
        return res.getDisplayMetrics();
    }


    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Height of the display in pixels, as reported by the resources' metrics.
        return metrics.heightPixels;
    }
}
