package com.alnevex.rentwallet.http;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

/**
 * Parses JSON into T using either a Class for plain objects or a Type for generic types such as
 * lists, which a Class cannot express.
 */
public abstract class OnHttpResponse<T> {
    static Gson mGson = new Gson();

    private Class<T> _type = null;
    private Type _mType=null;

    /**
     * 请求成功返回函数
     * @param t 解析返回内容对象
     * @param UniId 唯一id
     */
    public abstract void  res(T t,Object UniId);

    /**
     * 请求远程无法解析
     * @param account 金额
     * @param errorMsg 错误描述
     * @param UniId 唯一id
     */
    public abstract void onBillError(int account,String errorMsg,Object UniId);

    /**
     * 请求远程崩溃
     * @param state 请求状态
     * @param e 异常详细内容
     * @return 默认返回false
     */
    public boolean onError(int state, Exception e){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable ex = e.getCause();
        while (ex != null)
        {
            ex.printStackTrace(pw);
            ex = ex.getCause();
        }
        pw.close();
        return false;
    }

    /**
     * 远程已经无回调
     * @return 默认返回false
     */
    public boolean onComplete(){
        return false;
    }


    /**
     * 超时
     */
    public void OnTimeOutComfireCancel(){

    }

    /**
     * 此实例无规则回调，可以直接转obj为返回值
     * @param obj 请求返回参数
     * @param UniId 唯一id
     * @return 解析返回内容对象
     */
    public T doVoid(Object obj,Object UniId) {
        // Round-trips obj through JSON, so a map or any other object can be converted into T.
        String json=mGson.toJson(obj);
        T t;
        // Only the field set by the constructor that was used is non-null; if null was passed
        // there, both are null.
        if(_type!=null){
            t= mGson.fromJson(json, _type);
        }else{
            t= mGson.fromJson(json, _mType);
        }

        return  t;
    }

    /**
     * 此实例无规则回调，可以直接转obj为返回值
     * @param json 请求返回参数
     * @param UniId 唯一id
     * @return 解析返回内容对象
     */
    public T doVoid(String json,Object UniId) {
        T t;
        if(_type!=null){
            // Malformed JSON makes Gson throw; an empty string gives null.
            t= mGson.fromJson(json, _type);
        }else{
            t= mGson.fromJson(json, _mType);
        }
        return  t;
    }

    /**
     * 基础解析返回值
     * @param _type 类型
     */
    public  OnHttpResponse(Class<T> _type){
        this._type=_type;
    }

    /**
     * 列表解析返回值
     * @param _mType
     */
    public  OnHttpResponse(Type _mType){
        this._mType=_mType;
    }

}
