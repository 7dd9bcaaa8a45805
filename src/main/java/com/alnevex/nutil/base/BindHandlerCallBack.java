/*
 * Callback taking a BaseActivity, with a required callBack and an optional no-op callBackError.
 */
package com.alnevex.nutil.base;

public abstract class BindHandlerCallBack {
    public abstract void callBack(BaseActivity baseActivity);

    public void callBackError(BaseActivity baseActivity, String type,
                              Exception e) {

    }
}
