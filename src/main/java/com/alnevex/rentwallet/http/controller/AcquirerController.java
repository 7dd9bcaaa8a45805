package com.alnevex.rentwallet.http.controller;

import android.os.Handler;
import android.os.Looper;

import com.alnevex.rentwallet.http.GciHttpBase;
import com.alnevex.rentwallet.http.HttpBaseServer;
import com.alnevex.rentwallet.http.OnHttpResponse;
import com.alnevex.rentwallet.http.model.BaseSendModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The acquirer (收单) server: creates the trade that a pay channel is then started with. Each
 * action is posted as JSON to the host address plus the action name. The reply is
 * {"code":0,"message":"...","data":{...}}: code 0 hands data to res, any other code to
 * onBillError. Every callback runs on the main thread.
 */
public class AcquirerController extends GciHttpBase
{
    /**
     * The acquirer's address is a setting: the system property rentwallet.acquirer.url, read at
     * each call; by default it is this machine.
     */
    public static final String DEFAULT_URL = "http://127.0.0.1:8093/acquirer/";
    private static AcquirerController _my = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AcquirerController()
    {
        super(30000, MODEL_HTTP_POST_WEB_API);
    }

    public static AcquirerController getInstance()
    {
        if (_my == null)
            _my = new AcquirerController();
        return _my;
    }

    public <T> void doHttpTaskMain(String action, BaseSendModel data, final OnHttpResponse<T> callback)
    {
        sendMessage(System.getProperty("rentwallet.acquirer.url", DEFAULT_URL) + action, data, new HttpBaseServer.OnHttpResposeCallBack()
        {
            @Override
            public boolean OnComplete()
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
                return false;
            }

            @Override
            public void OnReponse(int state, String msg)
            {
                final JsonObject reply;
                final T t;
                try
                {
                    reply = JsonParser.parseString(msg).getAsJsonObject();
                    t = reply.get("code").getAsInt() == 0 ? callback.doVoid(reply.get("data").toString(), null) : null;
                }
                catch (final Exception e)
                {
                    OnHttpError(e);
                    return;
                }
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        if (reply.get("code").getAsInt() == 0)
                            callback.res(t, null);
                        else
                            callback.onBillError(reply.get("code").getAsInt(), reply.get("message").getAsString(), null);
                    }
                });
            }

            @Override
            public boolean OnHttpError(final Exception e)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        callback.onError(-1, e);
                    }
                });
                return false;
            }

            @Override
            public void OnTimeOutComfireCancel()
            {
            }
        });
    }
}
