package com.alnevex.nutil.gcipush;

import android.content.Context;

/**
 * The app's receiver of pushes. GciPushManager makes it by its class name (no-arg constructor),
 * so it is found again when the push process restarts.
 */
public interface GciPushReciveCallBack {
	/**
	 * A push arrived; json is its MessageModel ({"Title","Content"}). Runs on a worker thread.
	 */
	void onRecive(String json, Context con);

	/**
	 * The push server issued this device its id.
	 */
	void onDeviceIdAppend(Context con, String deviceId);
}
