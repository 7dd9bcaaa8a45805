package com.alnevex.nutil.http.net;

/**
 * 网络 http 请求解析
 */
public abstract class  IGciHttpServer {
    protected String encoding = "utf-8";

    /**
     * 设置网络 编码 默认utf-8
     *
     * @param encoding
     */
    public void setEnCoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEnCodingString() {
        return encoding;
    }

    public String testString = "";


    /**
     * 发送http消息
     *
     * @param Url     url
     * @param base    消息 对象
     * @param _res    回调方法
     * @param TimeOut 超时
     * @return 是否发送成功
     */
    public abstract boolean SendMessage(String Url, final Object base,
                               final HttpBaseServer.OnHttpResposeCallBack _res, final int TimeOut);

    public abstract String SendMessageSync(String url, final Object base ,final int TimeOut);
    /***
     * http 请求回调错误
     */
    public static final String HTTP_ERROR_FLAG = "Error:";



}
