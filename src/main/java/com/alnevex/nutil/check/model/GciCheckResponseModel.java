package com.alnevex.nutil.check.model;

import com.alnevex.nutil.http.annotation.ErrCode;
import com.alnevex.nutil.http.annotation.ErrMessage;
import com.alnevex.nutil.http.annotation.ResponseObject;

/**
 * The scan service's reply: Result above 0 is success and Data the payload; otherwise Result is
 * the error code and Message its text.
 */
public class GciCheckResponseModel
{
    @ErrCode
    public int Result;
    @ErrMessage
    public String Message;
    @ResponseObject
    public Object Data;
}
