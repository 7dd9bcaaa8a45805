/*
 * Callback for replies whose payload is a JSON array. It parses the payload to a List using the
 * Type given at construction and hands the list to res(List, send) from inside doVoid. Because
 * doVoid returns null, the res(T, send) that GciController calls afterwards receives null and does
 * nothing here.
 */
package com.alnevex.nutil.http;

import com.alnevex.nutil.comm.CommonTool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;

public abstract class OnArrayListHttpResponse<T> extends OnHttpResponse<T> {
	private Type _type = null;
	public OnArrayListHttpResponse( Type type) {
		// Passes null to the base Class constructor; the base conversion goes unused because both
		// doVoid overloads are replaced.
		super(null);
		_type = type;
	}
	public abstract void res(List<T> res,Object send);
	public abstract void onBillError(int error,String message,Object send);
	
	@Override
	public boolean onComplete(){
		return false;
	}

	@Override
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

	@Override
	public  T doVoid(Object result,Object send) {
		// Only exceptions from res are turned into onBillError with code 0; a parse failure
		// propagates to doVoid's caller.
		List<T> rt = CommonTool.gson.fromJson(CommonTool.gson.toJson(result), _type);
		try {
			res(rt,send);
		} catch (Exception e) {
			 onBillError(0, e.getMessage(), send);
		}
		return null;
	}

	@Override
	public  T doVoid(String result,Object send) {
		List<T> rt = CommonTool.gson.fromJson(result, _type);
		try {
			res(rt,send);
		} catch (Exception e) {
			 onBillError(0, e.getMessage(), send);
		}
		return null;
	}

	@Override
	public void OnTimeOutComfireCancel() {
	}

	@Override
	public void res(T res, Object send) {
		
	}
}
