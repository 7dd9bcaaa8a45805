package com.alnevex.nutil.http.net;

/**
 * http 请求 异步 回调方法
 */

public abstract class OnResponse {

    public void ontimeout(){}
    public void error(int errcode,String msg){
    }

    /**
     * 异步请求开始
     */
    public void onbegin(){}

    /**
     * 异步请求结束
     */
    public void oncomplete(){}
    /**
     * 异步请求回调
     * @param jsonRs 请求字符串响应
     */
    public abstract void res(String jsonRs,Object path) ;
    }
