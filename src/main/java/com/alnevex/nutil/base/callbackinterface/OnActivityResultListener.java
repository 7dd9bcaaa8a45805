/*
 * Result callback holding a code set at construction, read through getResponseCode, with onResult
 * left to subclasses.
 */
package com.alnevex.nutil.base.callbackinterface;

import android.content.Intent;

/**
 * 数据回调接口
 */
public abstract class OnActivityResultListener {
    private int responsecode = 0;
    public OnActivityResultListener(int responsecode) {
        this.responsecode=responsecode;
    }
    public int getResponseCode(){return responsecode;}
    public abstract void onResult(int resultCode, Intent data);
}
