/*
 * Keeps a push connection open. Start fetches a device id over HTTP, then opens a
 * BaseNetWorkSocket and a heartbeat thread that sends Breath about every ten seconds. Outgoing
 * JSON bodies get a per-title sequence number and a 53-byte header from writeBytes. The socket
 * callback scans incoming bytes for the same marker, decodes the header, hands the body to a new
 * thread for dispatch, and acknowledges frames whose type is not 2. Clearing isRun in stop ends
 * both loops.
 */
package com.alnevex.nutil.gcipush;

import android.content.Context;

import com.alnevex.nutil.L;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.gcipush.http.GciPushHttp;
import com.alnevex.nutil.gcipush.http.OnDeviceIdCallBack;
import com.alnevex.nutil.net.BaseNetWorkSocket;
import com.alnevex.nutil.net.GciNetWorkTool;
import com.alnevex.nutil.net.NetWorkDataHandler;
import com.alnevex.nutil.net.NetWorkSocketCallBack;
import com.alnevex.nutil.net.SendMessageModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GciPushNetWork {
	private BaseNetWorkSocket _socket = null;
	private String ipaddress = "push.pushhost.example";
	private int ponit = 31641;
	private String deBugIpaddress = "10.91.134.60";
	private int deBugPonit = 31641;
	private boolean isRun = true;
	private static GciPushNetWork _p;
	private long _workSeq = 1;

	private ReciverPushCallBack _pushCallBack = null;
	private HashMap<String, Integer> workSeqHash = new HashMap<String, Integer>();
	private Context con = null;
	private NetWorkSocketCallBack callback = new NetWorkSocketCallBack() {
		// Sliding window over the last four bytes read while searching for the frame marker.
		private byte[] headBytes = new byte[4];
		private byte[] bodyBytes = new byte[49];

		private void resetMemey(byte[] bytes) {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = 0x00;
			}
		}

		// Reads one byte into the last slot, compares the window with 00 00 00 ff, and on a miss
		// shifts it left. For example, the stream 07 00 00 00 ff returns false four times, then
		// true.
		private boolean readByteFindPakHead(InputStream inputStream)
				throws IOException {
			GciNetWorkTool.fill(inputStream, headBytes,
					headBytes.length - 1, 1);
			if (headBytes[0] == 0x00 && headBytes[1] == 0x00
					&& headBytes[2] == 0x00 && headBytes[3] == (byte) 0xff) {
				return true;
			} else {
				headBytes[0] = headBytes[1];
				headBytes[1] = headBytes[2];
				headBytes[2] = headBytes[3];
				return false;
			}
		}

		// Decodes the body buffer at the offsets writeBytes uses, less the four marker bytes:
		// version at 0 to 2, sequence at 2 to 6, a 36-byte device id at 6, type at 42, compression
		// at 43, encryption at 44 and body length at 45 to 49.
		public ParkBodyInfo readParkBodyInfo(InputStream inputStream)
				throws IOException {
			resetMemey(bodyBytes);
			ParkBodyInfo info = new ParkBodyInfo();
			GciNetWorkTool.fill(inputStream, bodyBytes, 0, bodyBytes.length);
			info.verisonCode = (int) GciNetWorkTool.readLong(bodyBytes, 0, 2);
			info.workSeq = GciNetWorkTool.readLong(bodyBytes, 2, 6);
			info.DeviceID = new String(bodyBytes, 6, 36);
			info.msgid = bodyBytes[42];
			info.compress = bodyBytes[43];
			info.encrotpy = bodyBytes[44];
			info.packLong = (int) GciNetWorkTool.readLong(bodyBytes, 45, 49);
			return info;
		}

		@Override
		public void onRecive(InputStream inputStream) throws Exception {
			while (isRun) {
				if (readByteFindPakHead(inputStream)) {
					L.d("推送接收_push_accept");
					resetMemey(headBytes);
					ParkBodyInfo info = readParkBodyInfo(inputStream);
					// Only lengths from 1 to 14999 are read and dispatched; for other lengths the
					// body stays in the stream, and the marker scan passes over it.
					if (info.packLong > 0 && info.DeviceID != null
							&& info.packLong < 15000) {
						byte[] bytes = new byte[info.packLong];
						GciNetWorkTool.fill(inputStream, bytes, 0,
								info.packLong);
						new Hanlder(info, bytes).start();
						L.d("推送分发_push_dispatch");
					}
					// Type 2 is the acknowledgement itself, so it gets no reply; other frames are
					// answered with an empty type-2 frame carrying the same sequence number.
					if (info.msgid != 2) {
						// 回复确认消息
						L.d("推送重发_push_send_again");
						writeBytes(null, (int) info.workSeq, (byte) 0x02,
								false, "", null);
					}
				}
			}
		}

		class Hanlder extends Thread {
			private ParkBodyInfo _info;
			private byte[] _bytes;

			public Hanlder(ParkBodyInfo info, byte[] bytes) {
				_info = info;
				_bytes = bytes;
			}

			@Override
			public void run() {
				// Any exception while decoding or dispatching is dropped.
				try {
					String json = new String(_bytes, 0, _info.packLong,
							Charset.forName("gb2312"));
					MessageModel msg = CommonTool.gson.fromJson(json,
							MessageModel.class);
					if (msg != null) {
						// Title plus sequence rebuilds the tag baseSendMessage registered, e.g.
						// Breath with sequence 3 gives Breath3, so the reply reaches that send's
						// handler once.
						SendMessageModel sendModel = _socket
								.getAndRemoveSendMessage(msg.Title
										+ _info.workSeq);
						if (sendModel != null) {
							sendModel.callback.responseDataToObject(
									CommonTool.gson, json, sendModel.tag);
						}
						if (_pushCallBack != null) {
							_pushCallBack.onReciver(json);
						}
					}
				} catch (Exception e) {

				}
			}
		}

		class ParkBodyInfo {
			/* 消息类型 */
			public byte msgid;
			/* 消息序号 */
			public long workSeq = 1;
			/* 消息包体字节数 */
			public int packLong;
			/* 设备标示 */
			public String DeviceID = "";
			/* 程序版本 */
			public int verisonCode = 0;
			/* 压缩类型 */
			public byte compress = 0;
			/* 加密类型 */
			public byte encrotpy = 0;
		}

		@Override
		public void onLostLinkNetWork() {

		}

		@Override
		public void onReLinkNetWork() {

		}
	};

	public static GciPushNetWork getInstance() {
		if (_p == null)
			_p = new GciPushNetWork();
		return _p;
	}

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	private Runnable sendHeatBeat = new Runnable() {
		public void run() {
			// Sends type 0x0b without resend or callback, then sleeps ten seconds; exceptions are
			// dropped so a failed send does not end the loop.
			while (isRun) {
				try {
					MessageModel msg = new MessageModel();
					msg.Title = "Breath";
					msg.Content = dateFormat.format(new Date());
					sendMessageNotReSendAndCallBack(msg, (byte) 0x0b, null);
					Thread.sleep(10000);
					L.d("推送心跳_push_heat_beat");
				} catch (Exception e) {

				}
			}
		}
	};
	private Thread sendHeatBeatThread = new Thread(sendHeatBeat);

	/**
	 *
	 * @param sendId
	 *            消息标题
	 * @return 该标题的下一个序号
	 */
	private int getWorkSeq(String sendId) {
		// The first call for a title returns 0, later calls 1, 2 and so on, each title counting
		// separately; e.g. Breath, Breath, Login gives 0, 1, 0.
		int sendIndex = 0;
		if (workSeqHash.containsKey(sendId)) {
			sendIndex = workSeqHash.get(sendId) + 1;
		}
		workSeqHash.put(sendId, sendIndex);
		return sendIndex;
	}

	private GciPushNetWork() {

	}

	/***
	 *
	 * @param msgModel
	 *            发送的消息体
	 * @param msgid
	 *            发送的类型
	 * @param callback
	 *            返回数据的回调
	 */
	public boolean sendMessageAndCallBack(MessageModel msgModel, byte msgid,
			NetWorkDataHandler<?> callback) {
		return baseSendMessage(msgModel, msgid, true, callback);
	}

	/***
	 *
	 * @param msgModel
	 *            发送的消息体
	 * @param msgid
	 *            发送的类型
	 * @param callback
	 *            返回数据的回调
	 */
	public boolean sendMessageNotReSendAndCallBack(MessageModel msgModel,
			byte msgid, NetWorkDataHandler<?> callback) {
		return baseSendMessage(msgModel, msgid, false, callback);
	}

	private boolean baseSendMessage(MessageModel msgModel, byte msgid,
			boolean isReSend, NetWorkDataHandler<?> callback) {
		// A null model sends nothing yet still returns true; false means encoding or writing
		// threw.
		if (msgModel != null) {
			byte[] bytes = null;
			int _index = 0;
			try {
				bytes = CommonTool.gson.toJson(msgModel).getBytes("utf-8");
				// The sequence is taken only after JSON encoding succeeds, so a failed encode does
				// not use up a number.
				_index = getWorkSeq(msgModel.Title);
				writeBytes(bytes, _index, msgid, isReSend, msgModel.Title
						+ _index, callback);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	private void writeBytes(byte[] bytes, int index, byte msgid,
			boolean isReSend, String tag, NetWorkDataHandler<?> callback) {
		// Frame size is body length plus 49 header bytes plus the 4-byte marker; a 10-byte body
		// gives 63 bytes, an acknowledgement with no body 53.
		byte[] allBytes = new byte[(bytes == null ? 0 : bytes.length) + 49 + 4];
		byte[] deviceIdBytes = GciPushManager.getInstance().getAppIdChars(con);
		allBytes[0] = 0x00;
		allBytes[1] = 0x00;
		allBytes[2] = 0x00;
		allBytes[3] = (byte) 0xff;
		// Version is written as 1 in bytes 4 to 6; compression and encryption below are 0.
		GciNetWorkTool.writeLong(allBytes, 1, 4, 6);
		GciNetWorkTool.writeLong(allBytes, index, 6, 10);
		System.arraycopy(deviceIdBytes, 0, allBytes, 10, 36);
		allBytes[46] = msgid;
		allBytes[47] = 0;
		allBytes[48] = 0;

		int packLong = bytes == null ? 0 : bytes.length;
		// Length goes into bytes 49 to 53 and the body follows from byte 53, matching what
		// readParkBodyInfo decodes.
		GciNetWorkTool.writeLong(allBytes, packLong, 49, 53);
		if (bytes != null) {
			System.arraycopy(bytes, 0, allBytes, 53, packLong);
		}

		SendMessageModel sendModel = new SendMessageModel();
		sendModel.isReSeed = isReSend;
		sendModel.callback = callback;
		sendModel.sendData = allBytes;
		sendModel.tag = tag;
		// Needs start to have created the socket; the resend flag and callback travel with the
		// frame.
		_socket.sendMessage(sendModel);
	}

	/**
	 * 同步开启线程
	 */
	public synchronized void start(final boolean isDeBug, final Context con) {
		// Sockets open only after a device id is known; on Error the whole start is retried after
		// a ten-second sleep.
		this.con = con;
		GciPushHttp.getInstance().GetDeviceId(con, new OnDeviceIdCallBack() {

			@Override
			public void Success(String deviceId) {
				start(isDeBug);
				GciPushManager.getInstance().setDeviceId(deviceId, con);

			}

			/**
			 * 获取不成功就休眠10秒重新获取
			 */
			@Override
			public void Error() {
				try {
					Thread.sleep(10000);
					GciPushNetWork.getInstance().start(isDeBug, con);
				} catch (Exception e) {

				}
			}
		});

	}

	private void start(boolean isDeBug) {
		if (_socket == null) {
			// The address is a setting: the system properties nutil.push.host and nutil.push.port.
			if (isDeBug) {
				_socket = new BaseNetWorkSocket(System.getProperty("nutil.push.host", deBugIpaddress),
						Integer.getInteger("nutil.push.port", deBugPonit));
			} else {
				_socket = new BaseNetWorkSocket(System.getProperty("nutil.push.host", ipaddress),
						Integer.getInteger("nutil.push.port", ponit));
			}

			_socket.setNetWorkSocketCallBack(callback);
			_socket.startSocket();
			isRun = true;
			try {
				if (!sendHeatBeatThread.isAlive()) {
					// A thread runs once: after a stop the heartbeat needs a new one.
					sendHeatBeatThread = new Thread(sendHeatBeat);
					sendHeatBeatThread.start();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 同步停止线程
	 */
	public synchronized void stop() {
		// Clearing isRun ends the receive and heartbeat loops; nulling the socket lets start build
		// a new one.
		if (_socket != null) {
			_socket.stopSocket();
			isRun = false;
		}
		_socket = null;
	}

	public void setRecivePushCallBack(ReciverPushCallBack callback) {
		_pushCallBack = callback;
	}

	public interface ReciverPushCallBack {
		/**
		 *
		 * @param json
		 *            服务器传递给客户端的信息 要求客户端用MessageModel 接收
		 */
		public void onReciver(String json);
	}

}
