/*
 * Android service that downloads one update APK with HttpURLConnection on a background thread
 * while showing a progress notification. onStartCommand reads the version, URL and activity class
 * from the intent, then recreates the update folder. It then builds the notification and starts
 * the download thread. The thread sends a result code to a Handler, which first notifies the bound
 * OnProgressListener and then either installs the APK or deletes the folder. A static stop flag,
 * set by stopSelfService(true), stops writes in the loop and makes the handler delete instead of
 * install.
 */
package com.alnevex.nutil.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.OperationFileHelper;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.until.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {
	/** 最新版本apk文件 */
	public static File updateFile;
	/** 保存更新包的文件目录 */
	public static File updateDir;
	/** 保存更新包的文件目录 */
	public static String str_updateDir="";
	/** 最新版本号 */
	private String newVersion;
	/** 老版本号 */
	private String prevVersion;

	/** 下载线程 */
	private Thread downLoadThread;
	/** 下载时超时处理 */
	private int TIMEOUT = 10000;
	/** 每次更新百分数，0——100 */
	private int updateCount = 0;
	/** 更新包下载路径 */
	private String url;
	private boolean hasSDCard;
	private String path;
	private String toActivity;

	/* 下载完成的标识 */
	private static final int DOWN_OK = 1;
	/* 下载失败的标识 */
	private static final int DOWN_ERROR = 0;
	/* 下载异常的标识 */
	private static final int DOWN_EXCEPTION = 2;
	/* 通知 */
	private Notification notification;
	/* 通知管理器 */
	private NotificationManager notificationManager;
	RemoteViews contentView;
	/* 通知的id */
	private int notification_id = 1024;
	/* 下载进度的监听器 */
	private OnProgressListener onProgressListener;
	/** 存放Notification消息的中转数据 */
	private PendingIntent pendingIntent;

	private Intent updateIntent;

	private BaseActivity act;

	/**
	 * Static, so the flag is shared by the download thread and the handler across instances; every
	 * handler branch resets it to false.
	 */
	private static boolean _isStopService;

	// 定义内容类
	public class MsgBinder extends Binder {
		public VersionUpdateService getService() {
			return VersionUpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * onBind returns this binder, and clients cast it to MsgBinder to reach the running service.
	 */
	private final IBinder binder = new MsgBinder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// If reading the extras throws, the fields keep their earlier values.
			newVersion = intent.getStringExtra("newVersion");
			url = intent.getStringExtra("url");
			toActivity = intent.getStringExtra("toActivity");
		}catch(Exception e){}
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			hasSDCard = true;
			// Uses the app's external downloads folder when storage is mounted, otherwise the
			// internal files folder.
			path = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		} else {
			hasSDCard = false;
			path = getApplicationContext().getFilesDir().getAbsolutePath();
		}
		updateDir = new File(path+"/gciupdate/");
		str_updateDir = path+"/gciupdate/";
		// E.g. newVersion 2.1 gives path/gciupdate/gciupdate_2.1.apk, the name AuthCheckVersion
		// looks for.
		updateFile = new File(updateDir + "/gciupdate_" + newVersion + ".apk");
		// Deleting the folder first removes files from an earlier run before an empty target file
		// is created.
		OperationFileHelper.RecursionDeleteFile(updateDir);
		updateDir.mkdirs();
		try {
			updateFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs before the thread starts because the download loop updates contentView and
		// notificationManager. It also needs toActivity, which is read from the intent above.
		createNotification();
		createThread();
		return super.onStartCommand(intent, flags, startId);
	}

	public void createThread() {

		/* 定义下载线程的消息传递 */
		final Handler handler = new Handler() {

			// The Handler is created without a Looper argument, so this runs on the thread that
			// called createThread, here the one running onStartCommand.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_OK:
					// Every branch notifies the listener first, so the bound client closes its
					// dialog before install or cleanup.
					if(onProgressListener!=null){
						onProgressListener.DownFinished();
					}
					if (isStopService()) {
						// 删除更新包文件夹
						OperationFileHelper.RecursionDeleteFile(updateDir);
						_isStopService = false;
					} else {
						// Records the folder so AuthCheckVersion can offer to install this APK
						// later instead of downloading again.
						SharePreference.getInstance(act).SetApkDir(str_updateDir);
						_isStopService = false;
						Uri uri = Uri.fromFile(updateFile);
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
						startActivity(installIntent);
					}
					break;

				case DOWN_ERROR:
					if(onProgressListener!=null){
						onProgressListener.DownFinished();
					}
					_isStopService = false;
					// 删除更新包文件夹
					OperationFileHelper.RecursionDeleteFile(updateDir);
					Toast.makeText(VersionUpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
					break;
				case DOWN_EXCEPTION:
					if(onProgressListener!=null){
						onProgressListener.DownFinished();
					}
					_isStopService = false;
					// 删除更新包文件夹
					OperationFileHelper.RecursionDeleteFile(updateDir);
					Toast.makeText(VersionUpdateService.this, "下载的文件大小有异常", Toast.LENGTH_SHORT).show();
					break;
				default:
					if(onProgressListener!=null){
						onProgressListener.DownFinished();
					}
					_isStopService = false;
					// 删除更新包文件夹
					OperationFileHelper.RecursionDeleteFile(updateDir);
					break;
				}
			}
		};
		/* 创建Message对象 */
		final Message message = new Message();

		/* 创建下载线程 */
		downLoadThread = new Thread(new Runnable() {
			public void run() {
				// A positive byte count means success. Zero bytes, including a stop before
				// anything was written, is sent as DOWN_EXCEPTION.
				try {
					// 开始下载更新包
					if (downloadUpdateFile(url, updateFile.toString()) > 0) {
						// 将下载完的状态传给handler
						message.what = DOWN_OK;
						handler.sendMessage(message);
					} else {
						// 将下载异常的状态传给handler
						message.what = DOWN_EXCEPTION;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					/* ============ 创建一个错误，打印，不让出现闪退bug ========= */
					StringWriter errors = new StringWriter();
					PrintWriter printw = new PrintWriter(errors);
					e.printStackTrace(printw);
					// Causes are appended after the main trace so the whole chain is logged as one
					// entry.
					Throwable cause = e.getCause();
					while (cause != null) {
						cause.printStackTrace(printw);
						cause = cause.getCause();
					}
					printw.close();
					Log.e("错", errors.toString());
					/* ============ 创建一个错误，打印，不让出现闪退bug结束 ========= */

					// 将下载出错的状态传给handler
					message.what = DOWN_ERROR;
					// Any exception, including the one thrown for HTTP 404, is reported as
					// DOWN_ERROR.
					handler.sendMessage(message);
				}
			}
		});
		/* 开始下载 */
		downLoadThread.start();

	}

	/**
	 * 创建通知
	 */
	public void createNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建通知，指定图标
		notification = new Notification();
		// The ongoing flag keeps the notification in place until stopSelfService cancels it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.stat_sys_download;
		// 设置加载中显示的页面
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载...");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

		notification.contentView = contentView;

		// 指定点击通知后要做的操作
		updateIntent = new Intent();
		// Tapping the notification opens the activity class named in the intent, with SINGLE_TOP.
		updateIntent.setClassName(VersionUpdateService.this, toActivity);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(VersionUpdateService.this, 0, updateIntent, 0); // 配置通知参数
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notification_id, notification);
	}

	/**
	 * 下载更新包方法
	 * 
	 * @param url
	 *            服务器地址
	 * @param filesaveString
	 *            要保存的本地文件
	 * @return 返回的是已下载的长度
	 * @throws Exception
	 */
	public long downloadUpdateFile(String url, String filesaveString)
			throws Exception {
		long filesize = 0, downedFileLength = 0;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		URL url_down = new URL(url);
		urlConnection = (HttpURLConnection) url_down.openConnection();
		urlConnection.setConnectTimeout(TIMEOUT);
		urlConnection.setReadTimeout(TIMEOUT);
		filesize = urlConnection.getContentLength();
		int responseCode = urlConnection.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new Exception("fail!");
		}

		inputStream = urlConnection.getInputStream(); // 输入数据流
		outputStream = new FileOutputStream(filesaveString, false);

		byte buffer[] = new byte[1024];
		int numread;
		while ((numread = inputStream.read(buffer)) != -1) {
			// After a stop request the stream is still read to its end, but nothing more is
			// written or counted.
			if (isStopService()) {
				// 已停止：继续读取但不再写入
				continue;
			}
			outputStream.write(buffer, 0, numread);

			downedFileLength = downedFileLength + numread;
			// Progress is reported in steps of five. The first chunk always reports 5; after that,
			// a step fires once the percentage minus 5 reaches the last reported value. E.g. with
			// 1,000,000 bytes total, at 100,000 bytes 10-5=5>=5 raises the report to 10. At most
			// one step is reported per 1024-byte read.
			if (updateCount == 0
					|| (downedFileLength * 100 / filesize - 5) >= updateCount) {
				// /下载进度的赋值，即进行跟着下载进行加
				updateCount += 5;
				if (onProgressListener != null) {
					onProgressListener.onProgress(updateCount);
				}
				contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
				notificationManager.notify(notification_id, notification);
			}
		}
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
		inputStream.close();
		outputStream.close();
		// Returns the bytes actually written; the thread treats any value above zero as success.
		return downedFileLength;
	}
	

	/**
	 * 设置下载进度的回调接口
	 * 
	 * @param onProgressListener
	 */
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	/**
	 * 停止服务 当在Activity中要停止该服务的时候 接口是暴露给Activity调用
	 */
	public void stopSelfService(boolean state) {
		// With false, this only removes the notification and stops the service; with true it also
		// marks the download as cancelled so the handler deletes it.
		if (state) {
			_isStopService = true;
		}
		notificationManager.cancel(notification_id);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.e("service终止", "service终止");
		super.onDestroy();

	}

	public static boolean isStopService() {
		return _isStopService;
	}
}
