/*
 * Base callback for GciController requests. doVoid converts the reply's payload into T, using the
 * Class or Type given at construction, and res then receives that value. onBillError covers
 * replies the server marks as failed, and onError covers transport and parse failures. The default
 * false returns of onComplete and onError let GciHttpBase dismiss the loading dialog and offer a
 * retry.
 */
package com.alnevex.nutil.http;

import com.alnevex.nutil.comm.CommonTool;
import com.google.zxing.WriterException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

public abstract class OnHttpResponse<T> {
	private Class<T> _type = null;
	private Type _mType=null;
	public OnHttpResponse(Class<T> type) {
		super();
		_type = type;
	}
	
	public OnHttpResponse(Type type) {
		super();
		_mType = type;
	}
	
	/**
	 *执行返回 抛错不用拦截
	 */
	public abstract void res(T res,Object send) throws WriterException;
	
	/**
	 * 业务错误
	 * @param error
	 * @param message
	 * @param send
	 */
	public abstract void onBillError(int error,String message,Object send);
	
	public boolean onComplete(){
		return false;
	}
	
	/**
	 * 系统异常
	 * @param e
	 */
	public boolean onError(int code,Exception e) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}

		pw.close();
		sw.toString();
		return false;
	}
	
	public void OnTimeOutComfireCancel() {
		
	};

	/**
	 * Round-trips through JSON: the Gson-built object is serialized and then parsed again as T.
	 * The Class given at construction takes priority over the Type.
	 */
	public T doVoid(Object result,Object send) {
		String json = CommonTool.gson.toJson(result);
		T rt = null;
		if (_type!=null) {
			  rt= CommonTool.gson.fromJson(json, _type);
		}else {
			  rt= CommonTool.gson.fromJson(json, _mType);
		}
		return rt;
	}

	/**
	 * Parses the payload text directly as T, with the same Class-over-Type priority.
	 */
	public T doVoid(String result,Object send) {
		T rt =null;
		if (_type!=null) {
			  rt= CommonTool.gson.fromJson(result, _type);
		}else {
			  rt= CommonTool.gson.fromJson(result, _mType);
		}
		return rt;
	}
}
