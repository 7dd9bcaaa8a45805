/*
 * Keeps one shared weak reference to an Activity, replaced on each setCurrentActivity.
 */
package com.alnevex.nutil.base.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the screen most recently created or started (fed by AppApplication).
 */
public class AppActivityManager {
    private static final AppActivityManager INSTANCE = new AppActivityManager();
    /**
     * The reference is weak so a destroyed screen can still be garbage-collected;
     * getCurrentActivity then returns null, as it does before any set.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
