package com.alnevex.nutil.gcipush.http.model;

/**
 * The applyappid request: business id, OS type ("a") and a token of this device.
 */
public class SendGetDeviceId {
	public String bizid;
	public String ostype;
	public String devicetoken;
}
