/*
 * Android service that keeps push running: each start command reads the DeBug extra, starts the
 * local server if it is not alive, and otherwise restarts the network that onDestroy stopped. It
 * returns START_STICKY so the system recreates it after it is killed.
 */
package com.alnevex.nutil.gcipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.LocalSocket;
import android.os.IBinder;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseService;

public class GciPushService extends BaseService {
	public static final String BeaHeat = "GCI_PUSH_BEAT_HEAT";
	private LocalSocket _Socket = null;
	private boolean _isDeBug = false;
	/**
	 * Static so the flag set in onDestroy is still seen by the next service instance.
	 */
	private static boolean _netStopped = false;

	@Override
	public void onCreate() {

		L.e("Tag", "服务创建");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.e("Tag", "服务启动");
		try {
			// The system restarts a sticky service with a null intent.
			if (intent != null) _isDeBug = intent.getBooleanExtra("DeBug", false);
			initServer();
		} catch (Exception e1) {

		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		GciPushNetWork.getInstance().stop();
		_netStopped = true;
		super.onDestroy();
	}

	private void initServer() {
		if (!GciPushLocalServer.getInstance().isAlive()) {
			GciPushLocalServer.getInstance().start(_isDeBug,
					getApplicationContext());
		} else if (_netStopped) {
			// The relay outlives the service: the network stopped at onDestroy starts again.
			_netStopped = false;
			GciPushNetWork.getInstance().start(_isDeBug, getApplicationContext());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients only start the service.
		return null;
	}

	/**
	 * Registers for the GCI_PUSH_BEAT_HEAT action; the receiver's onReceive does nothing with it.
	 */
	public void initReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BeaHeat);
		registerReceiver(new GciPushBroadCarstReceiver(), filter);
	}

	public class GciPushBroadCarstReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

}
