/*
 * Opens the phone dialler with a number filled in, leaving the call itself to the user.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The device's own apps.
 */
public class SystemUtils {

    /** Opens the dialler with the number. */
    public static void forwardToPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.isEmptyforNull(phone)));
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs the new-task flag, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
