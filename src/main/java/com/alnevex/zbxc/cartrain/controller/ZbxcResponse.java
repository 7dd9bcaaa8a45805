/*
 * The annotations mark which field holds the success flag, the error code, the error message and
 * the payload.
 */
package com.alnevex.zbxc.cartrain.controller;

import com.alnevex.nutil.http.annotation.ErrCode;
import com.alnevex.nutil.http.annotation.ErrMessage;
import com.alnevex.nutil.http.annotation.ResponseObject;
import com.alnevex.nutil.http.annotation.SuccessBoolean;

/**
 * The envelope of every reply of the app's server.
 */
public class ZbxcResponse {
    /**
     * ZbxcController.successReponse counts a reply as successful only when this is true.
     */
    @SuccessBoolean
    public boolean Success;
    @ErrCode
    public int ErrCode;
    @ErrMessage
    public String ErrMsg;
    @ResponseObject
    public Object Data;
}
