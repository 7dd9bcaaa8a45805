/*
 * Base request whose public fields form the payload, and whose sign methods fill sign from the
 * other fields plus the subclass API key.
 */
package com.alnevex.nutil.http.app.request;

import android.content.Context;
import android.util.Log;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.http.app.SignUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求基类
 * 
 */
@SuppressWarnings("all")
public abstract class OriginRequest<T> {

    public T data;
    /**
     * Set at construction, so a request reused later still carries its original time in both body
     * and signature.
     */
    public long reqtime = System.currentTimeMillis();
    public String sign;
    public String appid;
    public Object reqpara;

    /**
     * 需要sign 时进行调用
     *
     * @param context
     */

    public void sign(Context context) {
        // TreeMap orders keys alphabetically, so the signed text is appid, data, reqpara, reqtime,
        // each key followed directly by its value with no separators.
        TreeMap ts = new TreeMap();
        ts.put("appid", appid);
        ts.put("reqtime", reqtime + "");
        // reqpara and data are signed as JSON, so the default empty reqpara is signed as the JSON
        // text of an empty string rather than as nothing.
        ts.put("reqpara", CommonTool.gson.toJson(reqpara));
        ts.put("data", CommonTool.gson.toJson(data));
        StringBuffer sb = new StringBuffer();
        for (Object key :
                ts.entrySet()) {
            Map.Entry em = (Map.Entry) key;
            sb.append(em.getKey());
            sb.append(em.getValue());
        }
        sign = SignUtil.getSign(context, sb.toString(), getApiKey());
        Log.d(TAG, "reqtime:" + reqtime);
        Log.d(TAG, "sign: " + sign);

    }

    private static final String TAG = "OriginRequest";
    //签名不包含 data
    public void noSign(Context context) {
        // Same text without the data entry, for requests whose signature excludes the payload.
        TreeMap ts = new TreeMap();
        ts.put("appid", appid);
        ts.put("reqtime", reqtime + "");
        ts.put("reqpara", CommonTool.gson.toJson(reqpara));
        StringBuffer sb = new StringBuffer();
        for (Object key :
                ts.entrySet()) {
            Map.Entry em = (Map.Entry) key;
            sb.append(em.getKey());
            sb.append(em.getValue());
        }
        sign = SignUtil.getSign(context, sb.toString(), getApiKey());
    }

    public OriginRequest(T obj) {
        data = obj;
        appid = getApiId();
        reqpara = "";
    }

    public abstract String getApiId();

    public abstract String getApiKey();
}
