/*
 * Base for typed response handlers: decodes a JSON string with Gson into T, either by Class or by
 * Type, and passes the result with its tag to onResponse; the raw-bytes and timeout hooks do
 * nothing unless overridden.
 */
package com.alnevex.nutil.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class NetWorkDataHandler <T> {

    /**
     * 回调者的基类型
     */
    protected Class<T> _class = null;
    /**
     * 回调使用的类型
     */
    protected Type _type = null;
    public NetWorkDataHandler(Class<T> clazz){
        this._class = clazz;
    }
    
    public NetWorkDataHandler(Type type){
        this._type = type;
    }
    /**
     *
     * 返回回调数据对象
     * @param response 数据(JSON)
     * @param tag 标识
     * */
     public void responseDataToObject(Gson gson,String response,String tag){

         T data = _class != null?gson.fromJson(response, _class):null;
         // When both are set the Type result replaces the Class one; with neither set onResponse
         // receives null.
         data = _type != null?gson.fromJson(response, _type):data;
         //回调响应
         onResponse(data,tag);
    }

    /**
     * 处理原始字节数据，默认不做处理
     * @param response 数据
     * @param tag 标识
     * */
    public void responseDataToObject(byte []response,String tag){

    }

    /**
     * 重发次数超过上限时调用
     * */
    public void onTimeOut(){

    }

    abstract public void onResponse(T response,String tag);
}
