package com.alnevex.nutil.http.app;

/**
 * 监听
 */

public interface HttpBaserListener<T> {


    /**
     * 开始执行
     */
    public void onStartHttp();

    /**
     * 是否显示网络错误提示
     *
     * @return true:显示，false:不显示
     */
    public boolean notShowNetWorkError();

    /**
     * 异常
     *
     * @param e
     */
    public void OnError(final Exception e);

    /**
     * 成功回调
     *
     * @param t
     */
    public void onSuccess(T t);

    /**
     * 执行之后
     */
    public void onComplete();


}
