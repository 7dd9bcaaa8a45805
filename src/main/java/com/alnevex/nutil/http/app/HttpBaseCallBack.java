/*
 * Base for HTTP callbacks that gates each request on network availability. When a network is up,
 * onCheckNetwork fires onStartHttp and returns true; otherwise it returns false and may toast an
 * error on the current activity.
 */
package com.alnevex.nutil.http.app;

import android.app.Activity;
import android.widget.Toast;

import com.alnevex.nutil.AppUtil;
import com.alnevex.nutil.L;
import com.alnevex.nutil.base.app.AppActivityManager;
import com.alnevex.nutil.base.app.AppApplication;

public abstract class HttpBaseCallBack<T> implements HttpBaserListener<T> {
    private final String TAG = "HttpBaseCallBack";

    /**
     * 检查网络连接状态
     *
     * @return 网络可用时返回 true
     */
    public boolean onCheckNetwork() {
        if (!AppUtil.isNetworkAvailable(AppApplication.get().getApplicationContext())) {
            // A true return here is what makes the toast below appear.
            boolean shownetworkerror = notShowNetWorkError();
            L.d("GciApp_HTTP", "网络连接不可用，请检查网络设置");


            if (shownetworkerror) {
                final Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                if (null == currentActivity) {
                    return false;
                }
                // The check can run off the main thread, so the toast is posted through
                // runOnUiThread.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(currentActivity, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            return false;
        } else {
            onStartHttp();
            return true;
        }
    }
}
