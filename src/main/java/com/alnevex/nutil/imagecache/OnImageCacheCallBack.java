/*
 * Base class for receivers of GciImageCacheManager results. Besides the inherited download events,
 * it gets the decoded bitmap and, when a small copy was asked for, the scaled copy. Its flags
 * choose POST for the download and whether the cache row survives delivery.
 */
package com.alnevex.nutil.imagecache;

import android.graphics.Bitmap;

import com.alnevex.nutil.file.DownLoadFileListener;

/**
 * 说明:图片缓存类获取图片回调接口
 */
public abstract class OnImageCacheCallBack extends DownLoadFileListener{
	/**
	 * 说明: 返回一个 bitmap
	 * @param map
	 * @param urlFilePath 请求的url地址
	 */
	public abstract void onGetBitMap(Bitmap map,String urlFilePath);
	public void onGetSmallBitMap(float zoom,Bitmap map){
		
	}
	private boolean mIsCache=true;
	private boolean mIsPostMetHod=false;
	public void setCache(boolean isCache){
		mIsCache=isCache;
	}
	public void setIsPostMetHod(boolean isPostMetHod){
		mIsPostMetHod=isPostMetHod;
	}
	public boolean isPostMethod(){
		return mIsPostMetHod;
	}
	public boolean isCache(){
		return mIsCache;
	}
	/**
	 * 说明:获取当前控件的长宽
	 */
	public int getViewWidth(){
		return 0;
	}
	/**
	 * 说明:获取当前控件的长宽
	 */
	public int getViewHeight(){
		return 0;
	}
}
