package com.alnevex.zbxc.cartrain.base;

import android.content.Context;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.app.AppApplication;

/**
 * The app's Application: hands its context to the library's activity registry and to the app's
 * resource helpers.
 */
public class MyAppation extends AppApplication {

    public static Context getBaseApplication() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GciActivityManager.getInstance().setAppContext(this);
    }
}
