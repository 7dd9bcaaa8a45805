/*
 * Carries the outcome of a request: a success flag, an HTTP_TYPE code saying whether the server
 * was reached and answered with success, an error code and message, and the typed payload. A new
 * instance starts as a failure that never reached the network.
 */
package com.alnevex.nutil.http.net.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public  class ResponseSync<T>{

    /**
     * Source retention drops this annotation at compile time, so its constants serve only as plain
     * int values for HttpType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HTTP_TYPE{
        /** 没有进入网络访问 */
        static final int ERROR_BILL=0;
        /** 服务器返回了数据*/
        static final int ERROR_SERVER=1;
        /** 服务器返回了数据,成功*/
        static final int SUCCESS_SERVER=2;
    }
    /** 获取成功，成功则必定返回成功,否则有可能是发布数据出错，有可能是服务端出错*/
    public boolean Success;

    /** 返回类型  {@link HTTP_TYPE}*/
    public int HttpType;
    /** 获取错误的编号*/
    public int Errcode;

    /** 错误描述*/
    public String Errmsg;
    /** 返回的T对象*/
    public T Data;

    public ResponseSync(){
        Success=false;
        HttpType=HTTP_TYPE.ERROR_BILL;
        Errmsg="";
        Errcode=0;
        Data=null;
    }
}
