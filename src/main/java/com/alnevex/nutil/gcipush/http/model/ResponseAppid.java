package com.alnevex.nutil.gcipush.http.model;

/**
 * The id the push server issued to this device.
 */
public class ResponseAppid {
	public String appid;
}
