/*
 * Fetches the push device id over HTTP and builds push API URLs. GetDeviceId tries an in-memory
 * copy, then shared preferences, and only then posts applyappid. A successful reply is stored in
 * preferences and passed to the callback; a failed one reports Error, waits ten seconds and
 * retries with the same device token.
 */
package com.alnevex.nutil.gcipush.http;

import android.content.Context;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.gcipush.GciPushManager;
import com.alnevex.nutil.gcipush.http.model.BasePushResponse;
import com.alnevex.nutil.gcipush.http.model.ResponseAppid;
import com.alnevex.nutil.gcipush.http.model.SendGetDeviceId;
import com.alnevex.nutil.http.GciController;
import com.alnevex.nutil.http.OnHttpResponse;

public class GciPushHttp extends GciController<BasePushResponse> {

	private static GciPushHttp _gci;

	private String mDeviceId = "";

	public GciPushHttp() {
		super(10000, MODEL_HTTP_POST_WEB_API, false, BasePushResponse.class);
	}

	public static GciPushHttp getInstance() {
		if (_gci == null) {
			_gci = new GciPushHttp();
		}
		return _gci;
	}

	public static final String KEY_DEVICEID = "DeviceId";

	public void GetDeviceId(final Context context,
			final OnDeviceIdCallBack onDeviceIdCallBack) {
		if (!"".equals(mDeviceId)) {
			onDeviceIdCallBack.Success(mDeviceId);
		} else {
			mDeviceId = SharePreference.getInstance(context).getShare(
					KEY_DEVICEID);
			if (CommonTool.isNullOrSpace(mDeviceId)) {
				SendGetDeviceId request = new SendGetDeviceId();
				request.bizid = GciPushManager.getInstance()
						.getBillSystemId(context);
				request.ostype = "a";
				// The token from getGuidMd5 is made once here and reused by every retry below.
				request.devicetoken = CommonTool.getGuidMd5();

				httptask("applyappid", request, null,
						new OnHttpResponse<ResponseAppid>(ResponseAppid.class) {
							@Override
							public void res(ResponseAppid response, Object send) {
								SharePreference.getInstance(context).setShare(
										KEY_DEVICEID, response.appid);
								onDeviceIdCallBack.Success(response.appid);
							}

							@Override
							public void onBillError(int code, String msg,
									Object send) {
								try {
									// Reports Error before retrying; GciPushNetWork answers Error
									// by rerunning its own start after ten seconds.
									onDeviceIdCallBack.Error();
									Thread.sleep(10000);
									SendGetDeviceId retryRequest = new SendGetDeviceId();
									retryRequest.bizid = GciPushManager
											.getInstance().getBillSystemId(
													context);
									retryRequest.ostype = "a";
									retryRequest.devicetoken = request.devicetoken;
									// Passing this makes the same handler receive the retry's
									// outcome, so failures keep retrying every ten seconds until
									// one succeeds.
									GciPushHttp.getInstance().httptask(
											"applyappid", retryRequest, null,
											this, "");
								} catch (Exception e) {

								}
							}
						}, "");

			} else {
				onDeviceIdCallBack.Success(mDeviceId);
			}

		}

	}

	private String mDebugUrl = "http://10.91.134.60:31642/api/v1/mmpush/";
	private String mHostUrl = "http://push.pushhost.example:31642/api/v1/mmpush/";

	@Override
	public String getUrl(String method) {
		// The base URL is a setting: the system property nutil.push.url.
		if (GciPushManager.getInstance().isDebug()) {
			return System.getProperty("nutil.push.url", mDebugUrl) + method;
		} else {
			return System.getProperty("nutil.push.url", mHostUrl) + method;
		}
	}

	@Override
	public boolean successReponse(BasePushResponse response) {
		return response.status == 200;
	}

}
