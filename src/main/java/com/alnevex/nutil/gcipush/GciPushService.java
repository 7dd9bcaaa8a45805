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

	@Override
	public void onCreate() {

		L.e("Tag", "服务创建");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.e("Tag", "服务启动");
		try {
			// A sticky service the system restarts gets no intent: it keeps its flag.
			if (intent != null) _isDeBug = intent.getBooleanExtra("DeBug", false);
			initServer();
		} catch (Exception e1) {

		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		GciPushNetWork.getInstance().stop();
		super.onDestroy();
	}

	private void initServer() {
		if (!GciPushLocalServer.getInstance().isAlive()) {
			GciPushLocalServer.getInstance().start(_isDeBug,
					getApplicationContext());
		} else {
			// The relay outlives the service: the network stopped at onDestroy starts again.
			GciPushNetWork.getInstance().start(_isDeBug, getApplicationContext());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void initReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GCI_PUSH_BEAT_HEAT");
		registerReceiver(new GciPushBroadCarstReceiver(), filter);
	}

	public class GciPushBroadCarstReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
		}
	};

}
