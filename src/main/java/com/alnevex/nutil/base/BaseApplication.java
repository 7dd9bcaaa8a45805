/*
 * Installs BaseUncaughtExceptionHandler when the application is created, passing this application,
 * two true flags and the message shown before exit.
 */
package com.alnevex.nutil.base;

import android.app.Application;

public class BaseApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        BaseUncaughtExceptionHandler crashHandler = BaseUncaughtExceptionHandler.getInstance();
        crashHandler.init(this,true,true,"很抱歉,程序出现异常,异常信息已被记录,期待我们更好的改进，程序即将退出.");

    }

}
