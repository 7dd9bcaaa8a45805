/*
 * Sends one file or byte array as a single multipart/form-data POST and reports to an
 * UploadFileListener. A constructor opens the source stream at once and keeps any failure in
 * mOpenError. start then runs the whole request on the calling thread: it writes the part header,
 * the streamed bytes and the closing boundary, and reads the reply as one string. The listener
 * gets OnStart, then OnUploading as the percent rises, then OnFisish or OnError with code 0.
 */
package com.alnevex.nutil.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadFileTask {

	/**
	 * Used as both the connect and the read timeout, in milliseconds, and read once by start, so
	 * set it before calling start.
	 */
	private int TIME_OUT = 1000 * 60; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	private static final String TAG = "uploadFile";
	/**
	 * start sets this and nothing here clears it, so a task uploads at most once and later start
	 * calls return at once.
	 */
	private boolean _isUploading;//当前是否正在上传文件

	private InputStream mInputStream = null;
	private long UploadSize = 0L;
	private long curTime = 0;

	private File mFile = null;

	private String _uploadurl;
	private String _serverKey;
	
	private UploadFileListener _lis;
	/**
	 * 创建任务时打开文件的错误,start时报给监听
	 */
	private Exception mOpenError = null;
	/**
	 * 获取连接超时时间
	 * @return
	 */
	public int getTIME_OUT() {
		return TIME_OUT;
	}
	/**
	 * 设置连接超时时间
	 * @param tIME_OUT
	 */
	public void setTIME_OUT(int tIME_OUT) {
		TIME_OUT = tIME_OUT;
	}
	/**
	 * 设置上传文件监听
	 * @param lis
	 */
	public void setUploadFileListener(UploadFileListener lis){
		_lis = lis;
	}
	/**
	 * 创建一个上传文件任务
	 * @param file 待上传的文件
	 * @param serverKey 上传参数key
	 * @param uploadUrl 上传地址
	 */
	public UploadFileTask(File file, String serverKey, String uploadUrl) {
		_uploadurl = uploadUrl;
		_serverKey = serverKey;
		mFile = file;
		try {
			mInputStream = new FileInputStream(file);
			UploadSize = file.length();
		} catch (Exception e) {
			mOpenError = e;
		}
	}

	/**
	 * 创建一个上传文件任务
	 * @param uploadFile 待上传的字节数组
	 * @param serverKey 上传参数key
	 * @param uploadUrl 上传地址
	 */
	public UploadFileTask(byte[] uploadFile, String serverKey, String uploadUrl) {
		// mFile stays null here, so listener calls from this task pass null as the file.
		_uploadurl = uploadUrl;
		_serverKey = serverKey;
		try {
			mInputStream = new ByteArrayInputStream(uploadFile);
			UploadSize = uploadFile.length;
		} catch (Exception e) {
			mOpenError = e;
		}
	}

	/**
	 * 开始上传
	 */
	public synchronized void start() {
		if (_isUploading) {
			return;
		}
		if(_lis!=null){
			_lis.OnStart();
		}
		_isUploading = true;
		// The same random value goes into the Content-Type header and into both boundary lines.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		HttpURLConnection conn;
		try {
			URL url = new URL(_uploadurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式

			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);

			// A null stream means the constructor could not open the source, and mOpenError holds
			// the reason.
			if (mInputStream != null) {
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 */
				sb.append("Content-Disposition: form-data; name=\""
						+ _serverKey + "\"; filename=\"" + "AndroidUploadFile"
						+ "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				byte[] bytes = new byte[1024];
				long uploaded = 0l; //总共上传了多少字节
				int len = 0;
				int p = 0;
				int lastP = 0;
				while ((len = mInputStream.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
					uploaded += len;
					// The percent is computed in long before it is narrowed: with UploadSize 5000
					// and 3072 bytes sent, 307200 / 5000 gives 61. An empty source never enters
					// the loop, so this never divides by zero.
					p = (int) (uploaded * 100l / UploadSize);
					// A callback needs the whole percent to rise and more than 1000 ms past
					// curTime, so chunks that leave the percent unchanged report nothing.
					if (p > lastP && _lis != null) {
						if ((System.currentTimeMillis() - curTime) > 1000) {
							_lis.OnUploading(p, mFile);
						}
					}
					lastP = p;
				}
				mInputStream.close();
				// The CRLF ends the file part, and the boundary followed by -- ends the multipart
				// body.
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();
				// Asking for the status completes the request, and for an error status
				// getInputStream below throws, which ends in OnError.
				conn.getResponseCode();

				Log.e(TAG, "request success");
				InputStream input = conn.getInputStream();
				StringBuffer ssb = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(input);
				BufferedReader br = new BufferedReader(isr);
				String message = new String("");
				// readLine drops line breaks, so a reply of several lines arrives joined.
				while ((message = br.readLine()) != null) {
					ssb.append(message);
				}

				String resultstr = ssb.toString();
				if (_lis != null) {
					_lis.OnFisish(mFile, resultstr);
				}
			} else if (_lis != null) {
				_lis.OnError(0, mOpenError.getMessage());
			}
		} catch (Exception e) {
			if(_lis!=null){
				_lis.OnError(0, e.getMessage());
			}
		}
	}
	/**
	 * 上传文件监听
	 */
	public interface UploadFileListener {
		/**
		 * 开始上传
		 */
		void OnStart();
		/**
		 * 上传进度监听
		 * @param percent 上传进度％
		 * @param file 上传文件
		 */
		void OnUploading(int percent,File file);
		/**
		 * 完成上传
		 * @param fromFile 上传文件
		 * @param resultstr 上传结果
		 */
		void OnFisish(File fromFile, String resultstr);
		/**
		 * 上传失败
		 * @param code
		 * @param message
		 */
		void OnError(int code, String message);

	}
}
