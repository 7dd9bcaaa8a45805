package com.alnevex.nutil.check;

/**
 * What GciCheckManager reports to the app: the session key is being fetched, was fetched or
 * failed, and the result URL of a scanned code.
 */
public interface OnGciCheckCallBack
{
    void OnInitIng();

    void OnInitSuccess();

    void OnInitError(int errcode, String errmsg);

    void OnCheckSuccess(String url);
}
