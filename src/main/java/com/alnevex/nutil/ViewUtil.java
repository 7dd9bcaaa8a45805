/*
 * Small view helpers; the main one fills an object's View fields by matching each field name to an
 * id resource of the same name in the activity's package, then calling findViewById.
 */
package com.alnevex.nutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * View helpers: field binding, lookups and unit conversion.
 */
public class ViewUtil {

    /**
     * Binds each View field of target that is still null to the view whose id has the field's name.
     */
    public static void InitViewControl(Activity activity, Object target) {
        // getDeclaredFields covers only the target's own class, so View fields declared in a
        // superclass are not bound.
        for (Field f : target.getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(f.getType())) {
                continue;
            }
            int id = activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
            // 0 means no id resource has this field's name, so the field is left as it is.
            if (id == 0) {
                continue;
            }
            try {
                f.setAccessible(true);
                if (f.get(target) == null) {
                    f.set(target, activity.findViewById(id));
                }
            } catch (IllegalAccessException e) {
                L.e(e);
            }
        }
    }

    public static View findByView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and adding 0.5 makes
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
