/*
 * Runs as a sticky service that connects a LocalSocket to the local push server and turns the byte
 * stream back into JSON messages. A background thread reconnects when the link is down. While
 * connected, it scans for the four-byte header, reads a four-byte length and then the UTF-8 body,
 * and passes each message to GciPushManager.setPushData. When connecting fails, init starts
 * GciPushService and passes the debug flag on.
 */
package com.alnevex.nutil.gcipush;

import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.IBinder;
import android.util.Log;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseService;
import com.alnevex.nutil.net.GciNetWorkTool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class GciPushCore extends BaseService{
	
	private boolean _isDeBug = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		L.e("Tag","服务创建");
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.e("Tag","服务启动");
		try {
			// The system restarts a sticky service with a null intent.
			if (intent != null) _isDeBug = intent.getBooleanExtra("DeBug", false);
			init();
			// The isAlive check stops repeated start commands from starting the reader thread
			// twice.
			if (!mCheckThread.isAlive()) mCheckThread.start();
		} catch (Exception e) {
		}
		return START_STICKY;
	}
	
	private LocalSocket mScoket = null;
	
	private Thread mCheckThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while(true){
				try {
					if(mScoket == null || !mScoket.isConnected()){
						init();
					}else{
						// 持续读取,直到连接出错
						while(true){
							if(readByteFindPakHead(mScoket.getInputStream())){
								// Zeroing the window after a match stops the same header from
								// matching again on the next scan.
								resetMemey(headBytes);
								byte[] contentByte = new byte[4];
								GciNetWorkTool.fill(mScoket.getInputStream(), contentByte,0, contentByte.length);
								int len = (int) GciNetWorkTool.readLong(contentByte, 0, contentByte.length);
								// Bodies of ten bytes or fewer are not read here, and the header
								// scan passes over their bytes instead, as with the four-byte
								// "Heat" heartbeat.
								if(len > 10){
									contentByte = new byte[len];
									GciNetWorkTool.fill(mScoket.getInputStream(), contentByte, 0, contentByte.length);
									String json = new String(contentByte, 0,contentByte.length, Charset.forName("utf-8"));
									Log.e("Tag",json);
									GciPushManager.getInstance().setPushData(json,GciPushCore.this);
								}
							}
						}
					}
				} catch (Exception e) {
					// The link broke: the next init connects a new socket.
					try {
						mScoket.close();
					} catch (Exception e1) {
					}
					mScoket = null;
					init();
				}
				try {
					Thread.sleep(4 * 1000);
				} catch (Exception e) {
				}
			}
		}
	});
	
	public void init(){
		if(mScoket ==null){
			mScoket = new LocalSocket();
		}
		if(!mScoket.isConnected()){
			try {
				mScoket.connect(new LocalSocketAddress(GciPushLocalServer.LOC_SOCKET_NAME));
			} catch (Exception e) {
				Intent intent = new Intent(this,GciPushService.class);
				intent.putExtra("DeBug", this._isDeBug);
				startService(intent);
			}
		}
	}
	/**
	 * 是否找到消息头标记,是则可以确定一条新消息的开始
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private boolean readByteFindPakHead(InputStream is) throws IOException{
		// Reads one byte into the last slot of a four-byte sliding window, and on a miss shifts
		// the window left by one. This finds ff 00 00 ff, seen as signed bytes -1, 0, 0, -1, at
		// any offset.
		GciNetWorkTool.fill(is, headBytes,headBytes.length - 1, 1);
		if(headBytes[0] == -1 && headBytes[1] == 0 && headBytes[2] == 0&& headBytes[3] == -1){
			return true;
		}else{
			headBytes[0] = headBytes[1];
			headBytes[1] = headBytes[2];
			headBytes[2] = headBytes[3];
			return false;
		}
	}
	private byte[] headBytes = new byte[4];
	
	private void resetMemey(byte[] b){
		for (int i = 0; i < b.length; i++) {
			b[i] = 0;
		}
	}
}
