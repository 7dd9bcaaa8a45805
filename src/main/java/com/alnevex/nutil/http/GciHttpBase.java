/*
 * Wraps an IGciHttpServer chosen by API model and adds UI behaviour around asynchronous requests.
 * It shows an optional loading dialog before sending, logs failures, offers a retry prompt when a
 * failure is not handled, and dismisses the activity's loading dialog on completion. The caller's
 * OnHttpResposeCallBack is wrapped so that its boolean returns decide whether those defaults run.
 * The blocking send and the bare asynchronous send skip all of this and share only the timeout.
 */
package com.alnevex.nutil.http;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.nutil.http.net.HttpBaseServer;
import com.alnevex.nutil.http.net.HttpWebApiJsonServer;
import com.alnevex.nutil.http.net.IGciHttpServer;
import com.google.zxing.WriterException;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class GciHttpBase {
	
	public static final int MODEL_HTTP_POS = 1;
	public static final int MODEL_HTTP_POST_WEB_API = 2;
	
	
	private int api_model = 0;

	private int _timeout;
	private IGciHttpServer server;
	private boolean isMsg = false;

	public GciHttpBase(int timeout, int api_model, boolean isMsg) {
		_timeout = timeout;
		this.api_model = api_model;
		this.isMsg = isMsg;
		
		// MODEL_HTTP_POS and any unknown value both get HttpBaseServer; only
		// MODEL_HTTP_POST_WEB_API selects the web-API JSON server.
		switch (this.api_model) {
		case MODEL_HTTP_POS:
			server = new HttpBaseServer();
			break;
		case MODEL_HTTP_POST_WEB_API:
			server = new HttpWebApiJsonServer();
			break;
		default:
			server = new HttpBaseServer();
			break;
		}
	}
	public GciHttpBase(int timeout, int api_model) {
		this(timeout, api_model, false);
	}

	public void sendMessage(final String url, final Object baseargs,
			final BaseActivity act, final HttpBaseServer.OnHttpResposeCallBack callback,
			final String loadmessage) {

		// 对话框的显示和隐藏
		if (isMsg) {
			// In isMsg mode the dialog needs both an activity and a non-null message, and an empty
			// message is replaced by this default. For example, "" shows "数据提交中.." while null
			// shows nothing.
			String str_msg = "数据提交中..";
			if (loadmessage != null && !"".equals(loadmessage)) {
				str_msg = loadmessage;
			}

			if (act != null) {
				if (loadmessage != null)
					GciDialogManager.getInstance().showLoading(str_msg, act);
			}

		} else {
			// Without isMsg, the second dialog manager shows the message as given, even when act
			// is null.
			if (loadmessage != null) {
				GciDialogManager2.getInstance().showLoading(loadmessage, act, null);
			}
		}

		server.SendMessage(url, baseargs,
				new HttpBaseServer.OnHttpResposeCallBack() {

					@Override
					public void OnReponse(int code, String reponse)
							throws WriterException {
						if (callback != null) {
							callback.OnReponse(code, reponse);
						}

					}

					@Override
					public boolean OnHttpError(Exception e) {
						// The whole cause chain is written out so the log shows nested exceptions
						// too.
						final StringWriter sw = new StringWriter();
						final PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						Throwable cause = e.getCause();
						while (cause != null) {
							cause.printStackTrace(pw);
							cause = cause.getCause();
						}
						pw.close();
						L.e("错", sw.toString());
						boolean res = false;
						if (callback != null) {
							res = callback.OnHttpError(e);
						}
						// A false return means the failure was not handled, and with an activity
						// the user is offered retry or cancel. Retry repeats this sendMessage with
						// the same arguments, loading dialog included.
						if (act != null && res == false) {
							GciDialogManager.getInstance().showComfire("提示", "请求超时",
									new String[] { "重试", "取消" }, false,
									new OnComfireListener() {
										@Override
										public void onClickOK() {
											sendMessage(url, baseargs, act,
													callback, loadmessage);
										}
										@Override
										public void onClickCanl() {
											if (callback!=null) {
												callback.OnTimeOutComfireCancel();
											}
										}
									}, act);

						}
						return res;
					}

					@Override
					public boolean OnComplete() {
						boolean res = false;
						if (callback != null) {
							res = callback.OnComplete();
						}
						// Returning true from the callback leaves the loading dialog for the
						// caller to dismiss.
						if (act != null && res == false) {
							act.canelLoading();
						}
						return res;
					}

					@Override
					public void OnTimeOutComfireCancel() {
						
					}
				}, _timeout);
	}

	public void setTest(String test) {
		server.testString = test;
	}

	/**
	 * Bare send with no dialogs, logging or retry; the callback goes straight to the server.
	 */
	public void sendMessage(String url, Object baseargs, HttpBaseServer.OnHttpResposeCallBack callback) {
		server.SendMessage(url, baseargs, callback, _timeout);
	}

	/**
	 * Blocking send using the same timeout; it returns the raw server text that httptaskSync
	 * splits.
	 */
	public String sendMessageSnyc(String url, Object baseargs) {
		return server.SendMessageSync(url, baseargs, _timeout);
	}


}
