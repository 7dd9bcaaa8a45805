/*
 * Base for the transports: holds the body encoding (utf-8 unless setEnCoding changes it) and
 * testString, and leaves SendMessage to subclasses.
 */
package com.alnevex.rentwallet.http;

public abstract class IGciHttpServer {
    protected String encoding = "utf-8";

    public void setEnCoding(String _encoding) {
        this.encoding = _encoding;
    }

    public String getEnCodingString() {
        return encoding;
    }

    public String testString = "";


    public abstract boolean SendMessage(final String url, final Object base, final HttpBaseServer.OnHttpResposeCallBack _res, final int timeOut);
}
