package com.alnevex.zbxc.cartrain.controller;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.http.GciController;
import com.alnevex.zbxc.cartrain.config.AppConfig;

import java.lang.reflect.Type;

/**
 * What the app's controllers share: a JSON POST of the request to /api/{group}/{action} on the
 * server AppConfig names, the reply read through ZbxcResponse.
 */
public abstract class ZbxcController extends GciController<ZbxcResponse> {
    private final String group;

    protected ZbxcController(String group) {
        super(15000, MODEL_HTTP_POST_WEB_API, true, ZbxcResponse.class);
        this.group = group;
    }

    @Override
    protected String getUrl(String functionno) {
        AppConfig config = AppConfig.getInstance();
        return config.getHttpUrl() + ":" + config.getPonit() + config.getHttpUrl2() + "/api/" + group + "/" + functionno;
    }

    @Override
    protected boolean successReponse(ZbxcResponse baseResponse) {
        return baseResponse != null && baseResponse.Success;
    }

    /**
     * type: what the payload is read as; null gives the raw payload (maps, lists, numbers, strings).
     * loadMsg: null shows no loading, "" the default text.
     */
    public <T> void doHttpTask(String action, Object send, BaseActivity act, final OnHttpResponse<T> cb,
                               Type type, String loadMsg) {
        httptask(action, send, act, new com.alnevex.nutil.http.OnHttpResponse<T>(type == null ? Object.class : type) {
            @Override
            public void res(T data, Object send) {
                cb.res(data, send);
            }

            @Override
            public void onBillError(int code, String message, Object send) {
                cb.onBillError(code, message, send);
            }
        }, loadMsg);
    }
}
