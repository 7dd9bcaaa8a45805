package com.alnevex.nutil.auth;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AuthCheckNetWorkState {
	private static AuthCheckNetWorkState _auth;
	private static Context context;

	/**
	 * Every call replaces the stored context (the application's, so no activity is kept), so
	 * isNetworkConnected always uses the one passed most recently.
	 */
	public static AuthCheckNetWorkState getInstance(Activity act) {
		if (_auth == null) {
			_auth = new AuthCheckNetWorkState();
		}
		context = act != null ? act.getApplicationContext() : null;
		return _auth;
	}

	/**
	 * Returns false when no activity was supplied or there is no active network.
	 */
	public boolean isNetworkConnected() {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
