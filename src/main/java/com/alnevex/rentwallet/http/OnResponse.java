package com.alnevex.rentwallet.http;

/**
 * Every method has an empty default except res, which receives the raw JSON text.
 */
public abstract class OnResponse {
    /**
     * 请求成功返回函数
     * @param json 返回参数
     * @param UniId 唯一id
     */
    public abstract void  res(String json,Object UniId);


    /**
     * 开始时候函数
     */
    public void onbegin(){

    }

    /**
     * 超时
     */
    public void ontimeout(){

    }

    /**
     * 请求崩溃
     * @param code 请求状态
     * @param e 异常详细内容
     */
    public  void error(int code,String e){

    }

    /**
     * 请求结束
     */
    public void  oncomplete(){

    }

}
