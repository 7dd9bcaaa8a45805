package com.alnevex.nutil.file;

import android.graphics.Bitmap;

/**
 * Only callback must be implemented; error does nothing by default.
 */
public abstract class OnPickImageCallBack {
	
	/**
	 * 选取成功回调拿到 图片数据
	 * @param filePath 图片路径
	 * @param bitmap 图片bitmap
	 */
	public  abstract  void callback(String filePath  , Bitmap bitmap) ; 
	
	/**
	 * 选取失败
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	public void error(int code , String msg){
	}
}
