/*
 * Runs as a single thread that owns the local server socket, accepts local clients and sends every
 * message from GciPushNetWork to all of them. Each frame is ff 00 00 ff, then a length field in
 * bytes 4 to 7, then the payload from byte 8, which is the layout GciPushCore reads. A second
 * thread sends "Heat" once a second, and mLock guards the client list.
 */
package com.alnevex.nutil.gcipush;

import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.alnevex.nutil.net.GciNetWorkTool;

import java.util.ArrayList;
import java.util.List;

public class GciPushLocalServer extends Thread{
	
	public final static String LOC_CROE_SOCKET_NAME = "GCI_CROE_SERVER";
	public final static String LOC_SOCKET_NAME = "GCI.PUSH.SERVER";
	private static GciPushLocalServer _server = null;
	private LocalServerSocket _ServerScoket = null;
	private boolean isDebug = true;
	private Context mContext = null;
	public static GciPushLocalServer getInstance(){
		if(_server == null){
			_server = new GciPushLocalServer();
		}
		return _server;
	}
	
	private List<LocalSocket> _lstSocket = new ArrayList<LocalSocket>();
	private Object mLock = new Object();
	@Override
	public void run() {
		try {
			// If the server socket cannot be created, run ends quietly and no clients are
			// accepted.
			_ServerScoket = new LocalServerSocket(LOC_SOCKET_NAME);
			GciPushNetWork.getInstance().start(isDebug,mContext);
			GciPushNetWork.getInstance().setRecivePushCallBack(new GciPushNetWork.ReciverPushCallBack() {
				
				@Override
				public void onReciver(String json) {
					sendMessage(json);
				}
			});
			mSendHeat.start();
			while(true){
				try {
					LocalSocket _socket = _ServerScoket.accept();
					synchronized (mLock) {
						_lstSocket.add(_socket);
					}
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}
	private void sendMessage(String json){
		byte[] info = json.getBytes();
		// For "Heat" the payload is 4 bytes, so the frame is 12 bytes and carries length 4.
		byte[] buff = new byte[info.length + 8];
		buff[0] = (byte) 0xff ;
		buff[1] = (byte) 0x00 ;
		buff[2] = (byte) 0x00 ;
		buff[3] = (byte) 0xff ;
		GciNetWorkTool.writeLong(buff, info.length, 4, 8);
		System.arraycopy(info, 0, buff, 8, info.length);
		try {
			synchronized (mLock) {
				List<LocalSocket> closeList = new ArrayList<LocalSocket>();
				for(LocalSocket lc : _lstSocket){
					try {
						lc.getOutputStream().write(buff);
						lc.getOutputStream().flush();
					} catch (Exception e) {
						// Failed clients are removed after the loop, because removing them while
						// iterating would throw.
						closeList.add(lc);
					}
				}
				for(LocalSocket lc : closeList){
					_lstSocket.remove(lc);
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Stores the flag and the context before the thread starts, so run sees them. Starting an
	 * already started thread throws, and that exception is swallowed.
	 */
	public synchronized void start(boolean isDeBug,Context con){
		this.isDebug = isDeBug;
		mContext = con;
		if(!this.isAlive()){
			try {
				this.start();
			} catch (Exception ex) {
			}
		}
	}
	private Thread mSendHeat = new Thread(new Runnable() {
		@Override
		public void run() {
			while(true){
				try {
					sendMessage("Heat");
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
	});
}
