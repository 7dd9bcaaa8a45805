package com.alnevex.nutil.file;

import android.content.Context;

import com.alnevex.nutil.L;
import com.alnevex.nutil.comm.CommonTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务<br>
 * 需要AndroidMainfiest.xml配置:<br>
 * {@code
 * <uses-permission android:name="android.permission.INTERNET"></uses-permission> 
 * }
 *
 */
public class DownLoadFileTask {

	/**
	 * 是否下载中
	 */
	private boolean isDowning = false;
	/**
	 * 保存文件全路径
	 */
	private String mFilePath = "";
	/**
	 * 下载地址
	 */
	private String mFileUrl = "";
	/**
	 * 下载回调
	 */
	private DownLoadFileListener mDownLoadLister = null;
	/**
	 * 超时设置
	 */
	private int TIMEOUT = 1 * 60 * 1000 * 30;// 默认设置30分钟
	/**
	 * 总大小
	 */
	private long mTotalSize = 0;
	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * 保存文件名
	 */
	private String mSaveFileName = "";

	/**
	 * 已经下载大小
	 */
	private long mCurDownSize = 0;
	
	/**
	 * 当前下载的毫秒数
	 */
	private long mCurDownMills = 0 ;

	private InputStream inputStream = null;

	private OutputStream outputstream = null;

	private HttpURLConnection httpURLConnection = null;
	
	private boolean isPostMetHod = false; 

	/**
	 * 下载文件
	 * @param fileUrl 要下载的网络地址
	 * @param saveFileName 保存的文件名称
	 * @param context 上下文
	 */
	public DownLoadFileTask(String fileUrl, String saveFileName,
			Context context) {
		this.mFileUrl = fileUrl;
		this.mSaveFileName = saveFileName;
		this.mContext = context;
	}

	/**
	 * @param fileUrl 要下载的网络地址
	 * @param saveFileDir 保存目录
	 * @param saveFileName 保存的文件名称
	 * @param context 上下文
	 */
	public DownLoadFileTask(String fileUrl, String saveFileDir,
			String saveFileName, Context context) {
		this.mFileUrl = fileUrl;
		this.mFilePath = saveFileDir + "/" + saveFileName;
		this.mSaveFileName = saveFileName;
		this.mContext = context;
	}

	/**
	 * In milliseconds, used for both connect and read timeouts of each request; the default is 30
	 * minutes.
	 */
	public void setTimeout(int timeout) {
		TIMEOUT = timeout;
	}
	
	/**
	 *   设置Post请求
	 * @param ispost  true 使用post 请求
	 */
	public void setPostMetHod(boolean ispost){
		isPostMetHod = ispost ; 
	}

	/**
	 * 开始下载
	 * @param DownLoadListener 下载回调
	 */
	public void startDownLoad(final DownLoadFileListener DownLoadListener) {
		// Only one download runs per instance; a second call while one is running is ignored and
		// does not replace the listener. The flag is cleared when the run ends, so the task can be
		// started again.
		if (isDowning) { // 如果存在下载任务 ，则返回
			return;
		}

		isDowning = true;
		mDownLoadLister = DownLoadListener;
		// The work runs on a new thread, so every listener callback arrives on that thread, not on
		// the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// 创建保存下载文件路径
					if (CommonTool.isNullOrSpace(mFilePath)) {
						// The three-argument constructor leaves mFilePath empty, so the path is
						// resolved here from the save name.
						mFilePath = FileHelp.getFilePath(mContext , mSaveFileName);
					}
					File savaFile = new File(mFilePath);

					if (!savaFile.getParentFile().exists()) {
						savaFile.getParentFile().mkdirs();
					}
					// An existing file is kept, not truncated, so its length can be compared and
					// resumed from below.
					if (!savaFile.exists()) {
						savaFile.createNewFile();
					}

					URL url = new URL(mFileUrl);

					L.d("\u4fdd\u5b58\u5730\u5740: " + mFilePath);
					// 获取服务器文件长度
					conn = (HttpURLConnection) url.openConnection();
					// HEAD fetches only the size. If the local file already has that length,
					// nothing is downloaded and onFinish reports it as complete.
					conn.setRequestMethod("HEAD"); // 获取下载文件总大小
					conn.setReadTimeout(TIMEOUT);
					conn.setConnectTimeout(TIMEOUT);

					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						int ServerFileSize = conn.getContentLength();
						L.d("\u670d\u52a1\u5668\u6587\u4ef6\u957f\u5ea6:" + ServerFileSize);

						// 如果服务器文件长度和本地文件长度一样，返回
						if (savaFile.length() == ServerFileSize) {
							// 回调 OnFinish
							if (mDownLoadLister != null) {
								mDownLoadLister.onFinish(mFileUrl, mFilePath,
										ServerFileSize, ServerFileSize);
							}
							conn.disconnect();
							return;
						}
						if(mDownLoadLister != null){
							mDownLoadLister.onStartDown(mFileUrl,
									mFilePath);
						}
						
						httpURLConnection = (HttpURLConnection) url
								.openConnection();
						// Without this, the request keeps HttpURLConnection's default method, GET.
						if(isPostMetHod){
							httpURLConnection.setRequestMethod("POST");
						}
						httpURLConnection.setConnectTimeout(TIMEOUT);
						httpURLConnection.setReadTimeout(TIMEOUT);
						
						// Resume: request only the bytes after the local length, e.g. 4096 bytes
						// on disk sends "bytes=4096-". The total is then the local size plus the
						// length the server reports for the rest.
						if (savaFile.length() > 0) {
							httpURLConnection.setRequestProperty("Range",
									"bytes=" + savaFile.length() + "-");

							mCurDownSize = savaFile.length();
							mTotalSize = mCurDownSize;

						}
						mTotalSize += httpURLConnection.getContentLength();
						if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND
								&& mDownLoadLister != null) {
							mDownLoadLister.onError(mFileUrl, "Fail=>404");
							return;
						}
						inputStream = httpURLConnection.getInputStream();
						// Append mode only for a 206, so the received bytes go after the ones already
						// on disk; a 200 (no Range asked, or the server ignored it) is the whole file,
						// written from the start.
						boolean partial = httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
						if (!partial) {
							mCurDownSize = 0;
							mTotalSize = httpURLConnection.getContentLength();
						}
						outputstream = new FileOutputStream(savaFile, partial);
						int readLenth = 0;

						byte[] buffer = new byte[1024 * 10];
						// isDowning is checked between reads, so canelDownLoad stops the loop
						// after the current buffer. onFinish is still called, with the partial
						// size.
						while ((readLenth = inputStream.read(buffer)) != -1
								&& isDowning) {
							outputstream.write(buffer, 0, readLenth);
							mCurDownSize += readLenth;

							// 每秒通知一次进度变化
							if (System.currentTimeMillis() - mCurDownMills >= 1000 * 1) {
								
								if (mDownLoadLister != null) {
									int percent = (int) Math
											.round(mCurDownSize
													/ (double) mTotalSize * 100);
									mDownLoadLister.onDownPercentChange(percent);
									mCurDownMills = System.currentTimeMillis() ; 
								}
							}
						}

						if (mDownLoadLister != null) {
							mDownLoadLister.onFinish(mFileUrl, mFilePath,
									mCurDownSize, mTotalSize);
						}
					} else {
						if (mDownLoadLister != null) {
							mDownLoadLister.onError(mFileUrl, ("Fail=>"
									+ conn.getResponseCode()));
						}
						conn.disconnect();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (mDownLoadLister != null) {
						mDownLoadLister.onError(mFileUrl, e.getMessage());
					}
				} finally {
					isDowning = false;
					try {
						if (httpURLConnection != null) {
							httpURLConnection.disconnect();
							httpURLConnection = null;
						}
						if (inputStream != null) {
							inputStream.close();
						}
						if (outputstream != null) {
							outputstream.flush();
						}
						outputstream.close();

					} catch (Exception e) {
					}
				}
			}
		}).start();

	}

	/**
	 * 取消下载任务
	 */
	public void canelDownLoad() {
		// Only clears the flag; the worker thread sees it at its next read.
		isDowning = false;
	}

}
