/*
 * Reports the result of obtaining a push device id: the id on success, or failure.
 */
package com.alnevex.nutil.gcipush.http;

public interface OnDeviceIdCallBack {
	void Success(String deviceId);

	void Error();
}
