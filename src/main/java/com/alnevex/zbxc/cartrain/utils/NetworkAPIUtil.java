package com.alnevex.zbxc.cartrain.utils;

import android.content.Context;

import com.alnevex.nutil.AppUtil;

/**
 * Network state, as the library tells it.
 */
public class NetworkAPIUtil {
    public static boolean isConnectivity(Context context) {
        return AppUtil.isNetworkAvailable(context);
    }
}
