/*
 * Reads facts about the running app from the platform: its package name, the MD5 of its signing
 * certificate, its version name and whether a network is connected. It also acts on the system by
 * starting the package installer for an APK file and by hiding the soft keyboard. Each method
 * stands alone except getSignInfo, which reads the static mcontext, so a caller must assign that
 * field first.
 */
package com.alnevex.nutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alnevex.nutil.comm.MD5;

import java.io.File;

/**
 * App helpers: package, signature, version, network state, install and the soft keyboard.
 */
public class AppUtil {
    /**
     * The context getSignInfo reads; set by the caller first.
     */
    public static Context mcontext;

    public static String getPackage(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * MD5 (lowercase hex) of this app's first signing certificate, or "" when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getSignInfo() {
        try {
            // A null mcontext throws here and ends in the catch below, so the result is "" rather
            // than an exception; a package that cannot be found ends the same way.
            PackageInfo info = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return MD5.getMD5(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            L.e(e);
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // A missing connectivity service and having no active network both give false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands the APK to the system installer.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag lets this start from a context that is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void closeSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            // With no focused view, the window's decor view supplies the token, so the keyboard is
            // still hidden when focus has been cleared.
            imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
        }
    }
}
