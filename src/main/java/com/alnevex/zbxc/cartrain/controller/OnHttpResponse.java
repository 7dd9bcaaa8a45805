package com.alnevex.zbxc.cartrain.controller;

/**
 * What a server call hands back: the payload, or the server's business error. Called on the
 * HTTP thread.
 */
public abstract class OnHttpResponse<T> {
    public abstract void res(T data, Object send);

    public abstract void onBillError(int code, String message, Object send);
}
