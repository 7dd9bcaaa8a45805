/*
 * Application base that installs MultiDex before anything else and, once created, keeps a static
 * reference to itself. It registers lifecycle callbacks that pass each activity's class name to
 * L.d on create, start, resume, pause, stop and destroy, and hand newly created or started
 * activities to AppActivityManager as the current one.
 */
package com.alnevex.nutil.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.alnevex.nutil.L;

/**
 * appliction基类
 */
public abstract class AppApplication extends Application {

    /**
     * Set in onCreate; get() returns null until then.
     */
    protected static AppApplication app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate or any class
        // in them is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both create and start update the current activity, so an existing activity that
                // becomes visible again becomes current once more.
                AppActivityManager.getInstance().setCurrentActivity(activity);
                L.d("Activity_Now", "ActivityCreate:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppActivityManager.getInstance().setCurrentActivity(activity);
                L.d("Activity_Now", "onActivityStart:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                L.d("Activity_Now", "onActivityResumed:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                L.d("Activity_Now", "onActivityPaused:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                L.d("Activity_Now", "onActivityStopp:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                L.d("Activity_Now", "ActivityDestroy:" + activity.getClass().getSimpleName());
            }
        });
    }

    public static AppApplication get() {
        return app;
    }
}
