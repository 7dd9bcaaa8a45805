/*
 * Static shortcuts that read dimensions, colours, drawables and strings from the application's
 * Resources, reached through MyAppation.getBaseApplication(), so callers need no Context;
 * getResourceId instead looks a name up in the package of a Context it is given.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alnevex.zbxc.cartrain.base.MyAppation;

public class ResourceUtils
{
    private static Context getContext() {
        return MyAppation.getBaseApplication();
    }

    private static Resources getResources() {
        return getContext().getResources();
    }


    public static float getDimen(int id) {
        return getResources().getDimension(id);
    }

    public static int getDimenInt(int id) {
        // The cast truncates, so 12.75 px becomes 12, unlike getDimensionPixelSize, which rounds.
        return (int) getResources().getDimension(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }


    public static int getColor(int id, Resources.Theme theme) {
        return getResources().getColor(id, theme);
    }

    public static int getColor(String color) {
        // Takes a colour string such as "#FF0000" and throws IllegalArgumentException if it cannot
        // be parsed.
        return Color.parseColor(color);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int getResourceId(Context context, String resIdName, String resType)
    {
        context.getPackageManager();
        try {
            // getIdentifier returns 0 when no resource of that name and type exists, so 0 means
            // not found whether or not an exception was caught.
            return context.getResources().getIdentifier(resIdName, resType, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
