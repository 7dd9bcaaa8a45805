package com.alnevex.nutil.gcipush.http.model;

import com.alnevex.nutil.http.annotation.ErrCode;
import com.alnevex.nutil.http.annotation.ErrMessage;
import com.alnevex.nutil.http.annotation.ResponseObject;

/**
 * The push HTTP reply: status 200 is success, data carries the payload.
 */
public class BasePushResponse {
	@ErrCode
	public int status;
	@ErrMessage
	public String msg;
	@ResponseObject
	public Object data;
}
