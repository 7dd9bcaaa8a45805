/*
 * Front end for sending a request object to a URL. The constructor picks a transport by model:
 * form-encoded POST (HttpBaseServer) for MODEL_HTTP_POS or any unknown value, and JSON POST
 * (HttpWebApiJsonServer) for MODEL_HTTP_POST_WEB_API. sendMessage passes the URL, the object and
 * the stored timeout to that transport and wraps the caller's callback, which may be null.
 */
package com.alnevex.rentwallet.http;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class GciHttpBase {

    /**
     * Passed to the transport as both the connect and the read timeout, in milliseconds.
     */
    private int _timeout;
    private IGciHttpServer server;
    public static final int MODEL_HTTP_POS = 1;
    public static final int MODEL_HTTP_POST_WEB_API = 2;
    private int api_model = 0;
    private boolean isMsg = false;

    public GciHttpBase(int timeout, int model) {

        this(timeout, model, false);
    }

    public GciHttpBase(int timeout, int model, boolean isDev) {
        _timeout = timeout;
        api_model = model;
        isMsg = isDev;
        switch (api_model) {
            case MODEL_HTTP_POS:
                server = new HttpBaseServer();
                break;
            case MODEL_HTTP_POST_WEB_API:
                server = new HttpWebApiJsonServer();
                break;
            default:
                server = new HttpBaseServer();
                break;
        }
    }

    public void sendMessage(final String url, final Object base, final HttpBaseServer.OnHttpResposeCallBack callback) {
        server.SendMessage(url, base, new HttpBaseServer.OnHttpResposeCallBack() {
            @Override
            public void OnReponse(int state, String msg) {
                if (callback != null) {
                    callback.OnReponse(state, msg);
                }
            }

            @Override
            public boolean OnHttpError(Exception e) {
                // Writes the stack trace of the exception and then of each cause in turn into one
                // string, which is logged at error level before the caller sees the error.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Throwable ex = e.getCause();
                while (ex != null) {
                    ex.printStackTrace(pw);
                    ex = ex.getCause();
                }
                pw.close();
                Log.e("\u9519", sw.toString());

                if (callback != null) {
                    return callback.OnHttpError(e);
                } else {
                    return false;
                }
            }

            @Override
            public boolean OnComplete() {
                if (callback != null) {
                    return callback.OnComplete();
                } else {
                    return false;
                }
            }

            // Left empty, so a caller's OnTimeOutComfireCancel is not invoked through this
            // wrapper.
            @Override
            public void OnTimeOutComfireCancel() {
            }
        }, _timeout);
    }

    /**
     * 设置返回内容
     *
     * @param testString
     */
    public void setTest(String testString) {
        // Writes the transport's testString; of the two transports, only the JSON one reads it.
        server.testString = testString;
    }
}
