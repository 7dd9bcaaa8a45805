/*
 * Fetches images by URL for callers, serving them from a disk cache keyed by the MD5 of the URL
 * and downloading into GciCache when no usable file exists. Requests go into mListTask, and each
 * CHECK_QUEUE message on mHandler drains one of them into mCurListImageTask. Only the first task
 * for a URL starts a fetch, and later tasks for that URL wait on it. When the file is read or
 * downloaded, decImageFileAndCallBack decodes it once and serves every waiting task, while
 * failures reach the same group through errorCallBack. mLock guards the in-flight list and the
 * cache index across the handler, the download callbacks and the reader thread.
 */
package com.alnevex.nutil.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alnevex.nutil.BitMapUtil;
import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseMyList;
import com.alnevex.nutil.comm.MD5;
import com.alnevex.nutil.file.DownLoadFileListener;
import com.alnevex.nutil.file.DownLoadFileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 说明:网络图片缓存管理器 
 */
public class GciImageCacheManager{
	/**
	 * Each message drains at most one queued task, so every added task sends one, and every
	 * finished download or disk read sends another.
	 */
	private static final int CHECK_QUEUE=0x1;
	private Context mContext =null;
	private static final String GCI_CACHE="GciCache";
	/**
	 * Shared instance built on the first getInstance call.
	 */
	private static GciImageCacheManager _m;
	private int MaxThread=20;
	/**
	 * Counts downloads that have started: onStartDown raises it, and onError and onFinish lower
	 * it. A cache hit read from disk never changes it.
	 */
	private int curThreadNum=0;
	private LinkedList<ImageCacheTask> mListTask=new LinkedList<ImageCacheTask>();
	private Object mLock=new Object();
	/**
	 * In-memory copy of the cache table rows, matched by ID, which is the MD5 of the URL.
	 */
	private BaseMyList<ImageCacheModel,String>mListImage=new BaseMyList<ImageCacheModel, String>() {
		@Override
		protected boolean isSuccess(ImageCacheModel model, String id) {
			return model.ID.equals(id);
		}
	};
	/**
	 * Tasks being served or waiting, matched by URL. Several tasks may share one URL.
	 */
	private BaseMyList<ImageCacheTask, String>mCurListImageTask=new BaseMyList<GciImageCacheManager.ImageCacheTask,String>() {
		@Override
		protected boolean isSuccess(GciImageCacheManager.ImageCacheTask task,String url) {
				return task.urlFilePath.equals(url);
		}
	};
	public GciImageCacheManager(Context context){
		// Loads the rows returned by getListByWhere(null) once, so later lookups use memory
		// instead of the table.
		List<ImageCacheModel> list= GciImageCacheTable.getInstance(context).getListByWhere(null);
		mListImage.addAll(list);
	}
	public static GciImageCacheManager getInstance(Context context){
		if(_m==null){
			_m=new GciImageCacheManager(context);
		}
		// Runs on every call, so the singleton keeps the application context rather than whatever
		// context came last.
		_m.setContext(context);
		return _m;
	}
	public void setContext(Context context){
		mContext=context.getApplicationContext();
	}
	public void addGetImageCacheTask(String urlFilePath,OnImageCacheCallBack back){
		// No small copy is made, and the zoom of 1.0 is stored with the cache row.
		addGetImageCacheTask(urlFilePath,false, 1.0f, back);
	}
	public void addGetImageCacheTask(String urlFilePath,boolean isGetSmallPic,float zoom,OnImageCacheCallBack callBack){
		ImageCacheTask t=new ImageCacheTask();
		t.callBack=callBack;
		t.isGetSmallPic=isGetSmallPic;
		t.urlFilePath=urlFilePath;
		t.zoom=zoom;
		synchronized (mListTask) {
			mListTask.add(t);
		}
		mHandler.sendEmptyMessage(CHECK_QUEUE);
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the manager, so queue
	 * checks run on that thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case CHECK_QUEUE:
				checkTaskQueue();
				break;
			}
		};
	};
	private void checkTaskQueue(){
		// Tasks left here wait for the next CHECK_QUEUE message, such as the one sent when a
		// download ends.
		if(curThreadNum>MaxThread||mListTask.size()<=0)return;
		ImageCacheTask task;
		try {
			synchronized (mListTask) {
				task=mListTask.removeFirst();
			}
			if(task!=null){
				synchronized (mLock) {
					ImageCacheTask inFlight= mCurListImageTask.selectOrDefaut(task.urlFilePath);
					// Two requests for the same URL give one fetch, and both callbacks get the
					// same decoded bitmap from it.
					if(inFlight==null){
						mCurListImageTask.add(task);
						doGetImageCacheTask(task.urlFilePath,task.zoom,task.callBack);
					}else{
						mCurListImageTask.add(task);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 说明: 先从磁盘缓存中获取图片，没有则下载
	 */
	private void doGetImageCacheTask(final String urlFilePath,final float zoom,final OnImageCacheCallBack callBack){
		try {
			// The same hash serves as the mListImage ID, the table primary key and the cached
			// file's name.
			String md5=MD5.getMD5(urlFilePath.getBytes());
			ImageCacheModel model= mListImage.selectOrDefaut(md5);
			if(model!=null){
				File file=new File(model.ImagePath);
				if(file.exists()){
					doReadImageFileByDisk(urlFilePath,model,callBack);
					return;
				}else{
					// A row whose file is gone is removed from memory and from the table, and
					// control falls through to a new download.
					synchronized (mLock) {
						mListImage.removeAllByID(md5);
						GciImageCacheTable.getInstance(mContext).DeleteByPrimaryKey(md5);
					}
				}
			}
			// 没有扩展名的地址在此抛出异常，不会下载
			urlFilePath.substring(urlFilePath.lastIndexOf('.'));
			final String FilePath=GCI_CACHE+"/"+md5;
			DownLoadFileTask task=new DownLoadFileTask(urlFilePath, FilePath, mContext);
			if(callBack!=null)
				task.setPostMetHod(callBack.isPostMethod());
			task.startDownLoad(new DownLoadFileListener() {
				@Override
				public void onStartDown(String url, String filePath) {
					// The limit in checkTaskQueue counts only downloads that have reached this
					// point.
					curThreadNum++;
					if(callBack!=null)
						callBack.onStartDown(url, filePath);
				}
				@Override
				public void onError(String url, String err) {
					errorCallBack(urlFilePath, err);
					curThreadNum--;
					mHandler.sendEmptyMessage(CHECK_QUEUE);
				}
				@Override
				public void onDownPercentChange(int percent) {
					if(callBack!=null)
						callBack.onDownPercentChange(percent);
				}
				@Override
				public void onFinish(String url, String filePath, long downloadedSize, long totalSize) {
					// A row is stored and callers are served only when the two sizes match.
					// Otherwise every waiting task gets an error.
					if(downloadedSize==totalSize){
						ImageCacheModel mode=new ImageCacheModel();
						mode.ID=md5;
						mode.ImagePath=filePath;
						mode.Zoom=zoom;
						GciImageCacheTable.getInstance(mContext).Insert(mode);
						mListImage.add(mode);
						decImageFileAndCallBack(mode,urlFilePath);
						Log.e("t", url);
					}else{
						Log.e("Tag", "文件大小不一致");
						errorCallBack(urlFilePath, "文件大小不一致");
					}
					curThreadNum--;
					mHandler.sendEmptyMessage(CHECK_QUEUE);
				}
			});
		} catch (Exception e) {
			// Exceptions here, including a URL with no '.', go as errors to every task waiting on
			// this URL.
			errorCallBack(urlFilePath, e.toString());
		}
	}
	/**
	 * 说明: 通知该地址所有等待中的任务出错，并移出进行中列表
	 */
	private void errorCallBack(String urlFilePath, String err){
		// Matches are collected under the lock and called back after it is released, so onError
		// runs without mLock held.
		List<ImageCacheTask> reList=new ArrayList<GciImageCacheManager.ImageCacheTask>();
		synchronized (mLock) {
			for (ImageCacheTask task:mCurListImageTask) {
				if(task.urlFilePath.equals(urlFilePath)){
					reList.add(task);
				}
			}
			mCurListImageTask.removeAll(reList);
		}
		for (ImageCacheTask task:reList) {
			if(task.callBack!=null)
				task.callBack.onError(urlFilePath, err);
		}
	}
	/**
	 * 说明: 在新线程中开始读取文件
	 */
	private void doReadImageFileByDisk(final String urlFilePath, final ImageCacheModel imageModel,final OnImageCacheCallBack back){
		// Decoding runs off the handler's thread. After serving the tasks, it signals the queue to
		// take the next one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file=new File(imageModel.ImagePath);
				if(file.exists()){
					decImageFileAndCallBack(imageModel,urlFilePath);
					mHandler.sendEmptyMessage(CHECK_QUEUE);
				}
			}
		}).start();
	}
	/**
	 * Decodes the file once and hands the bitmap to every in-flight task for this URL, then
	 * removes those tasks. mLock is held while the callbacks run. Each task that asks for a small
	 * copy gets one scaled by its own zoom on both axes: zoom 0.5 turns 200x100 into 100x50. A file
	 * that does not decode gives every such task an error.
	 */
	private void decImageFileAndCallBack(ImageCacheModel model,final String urlFilePath){
		Bitmap map=BitMapUtil.decodeSampledBitmapFromFile(model.ImagePath,Bitmap.Config.ARGB_8888);
		if(map==null){
			errorCallBack(urlFilePath, "图片解码失败");
			return;
		}
		// Logs the bitmap's byte size two ways: row bytes times height, and width times height
		// times 4.
		L.d("图片大小:"+map.getRowBytes()*map.getHeight()+"_"+map.getWidth()*map.getHeight()*4);
		List<ImageCacheTask> reList=new ArrayList<GciImageCacheManager.ImageCacheTask>();
		synchronized (mLock) {
			for (ImageCacheTask task:mCurListImageTask) {
				if(task.urlFilePath.equals(urlFilePath)){
					reList.add(task);
				}
			}
			for (ImageCacheTask task:reList) {
				// Each task has its own try block, so a throwing callback or a failed scale does
				// not skip the tasks after it.
				try {
					if(task.callBack!=null){
						task.callBack.onGetBitMap(map, task.urlFilePath);
						// Drops only the table row. The mListImage entry and the file stay, so
						// later requests in this process still find them.
						if(!task.callBack.isCache()){
							GciImageCacheTable.getInstance(mContext).Delete(model);
						}
					}
					if(task.isGetSmallPic){
						Matrix matrix = new Matrix();
						matrix.postScale(task.zoom, task.zoom);
						Bitmap smallMap=Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix, true);
						if(task.callBack!=null)
							task.callBack.onGetSmallBitMap(task.zoom,smallMap);
					}
				} catch (Exception e) {}
			}
			mCurListImageTask.removeAll(reList);
		}
		reList.clear();
	}
	public void setMaxDownTask(int maxDownTask) {
		// The new cap is checked only when the next CHECK_QUEUE message is handled.
		this.MaxThread = maxDownTask;
	}
	/**
	 * 说明: 需要下载的图片队列
	 */
	public class ImageCacheTask{
		public String urlFilePath;
		public OnImageCacheCallBack callBack;
		public boolean isGetSmallPic;
		public float zoom;
	}
}
