/*
 * Drives the scan flow. Init stores the supplier credentials; BeginScanCar fetches a fresh key
 * from the check service when the stored one is more than nine minutes old, then opens the scan
 * activity. DoScan turns a scanned code into a signed URL and hands it to the callback. Init
 * results reach the callback through a Handler on the main looper, so the callback runs on the UI
 * thread whichever thread the HTTP response arrives on. Init must come before BeginScanCar,
 * because the credentials it stores are sent in the init request. The key, user id, URL and source
 * returned there feed every later scan URL and signature.
 */
package com.alnevex.nutil.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnevex.nutil.AppUtil;
import com.alnevex.nutil.check.model.GciCheckInitModel;
import com.alnevex.nutil.check.model.GciCheckInitResponse;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.Des;
import com.alnevex.nutil.comm.MD5;
import com.alnevex.nutil.http.OnHttpResponse;

import java.net.URLEncoder;

public class GciCheckManager
{

    private static GciCheckManager _manager = null;
    /**
     * 供应商APPID
     */
    private String _Appid = "";
    /**
     * 供应商密钥
     */
    private String _AppSerect = "";
    /**
     * 系统分发KEY值
     */
    private String _Key = "";
    /**
     * 系统分发生成时间
     */
    private long _KeyTimes = 0;
    /**
     * 用于生成SIGN密钥
     */
    private String _signKey="";
    /**
     * 标识来源，默认为1
     */
    private int _frme = 1;
    /**
     * 用户ID
     */
    private String _Userid = CommonTool.getGuidMd5();

    /**
     * 加密向量
     */
    private String _iv = "";

    /**
     * Base address for scan URLs, set from the init response; while it is still empty, DoScan
     * builds a URL that starts with "?".
     */
    private String _url = "";


    /**
     * Created lazily on first use; the HTTP controller reads the key, user id and iv from this
     * instance.
     */
    public static GciCheckManager getInstace()
    {
        if (_manager == null)
        {
            _manager = new GciCheckManager();
        }
        return _manager;
    }

    // region 可设置项
    private boolean isDebug = false;
    /**
     * 回调函数实例
     */
    private OnGciCheckCallBack _CallBack = null;
    // endregion 可设置项

    // region 内部处理句柄
    private static final int HANDLER_INIT_ING = 1;
    private static final int HANDLER_INIT_SUCCESS = 2;
    private static final int HANDLER_INIT_ERROR = 3;
    // endregion 内部处理句柄

    // region Handler总线
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        // msg.what picks the callback method; each branch checks _CallBack for null, because
        // BeginScanCar stores whatever callback it is given, null included.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HANDLER_INIT_SUCCESS:
                    if (_CallBack != null)
                    {
                        //初始化成功
                        _CallBack.OnInitSuccess();
                    }
                case HANDLER_INIT_ERROR:
                    // Messages sent with sendEmptyMessage carry no obj, so the value is null and
                    // the null check skips OnInitError.
                    ErrorMessagebox _errorModel = (ErrorMessagebox) msg.obj;
                    if (_CallBack != null && _errorModel != null)
                    {
                        //初始化错误
                        _CallBack.OnInitError(_errorModel.Errcode, _errorModel.Errmsg);
                    }
                    break;
                case HANDLER_INIT_ING:
                    if (_CallBack != null)
                    {
                        //正在初始化中
                        _CallBack.OnInitIng();
                    }
                    break;
            }
        }
    };
    // endregion Handler总线

    /**
     * 初始化参数
     */
    public GciCheckManager Init(String Appid, String AppSerect, String signKey, String iv)
    {
        // Only stores the values; no request is made, and a repeated call overwrites the previous
        // credentials.
        this._Appid = Appid;
        this._AppSerect = AppSerect;
        this._signKey=signKey;
        this._iv = iv;
        return this;
    }

    /**
     * 开始扫码
     */
    public void BeginScanCar(final Activity activity, OnGciCheckCallBack callback)
    {
        //1.保存回调接口
        _CallBack = callback;
        //2.判断是否重复初始化
        if ((System.currentTimeMillis() - _KeyTimes) > 9 * 60 * 1000)
        {
            // Reached when the key is more than 540000 ms (nine minutes) old; while _KeyTimes is
            // still 0 the difference equals the current epoch time, so the first call always
            // fetches a key. The application context is stored before getPackage and getSignInfo
            // run, and getSignInfo is called without any argument.
            AppUtil.mcontext = activity.getApplicationContext();
            final GciCheckInitModel model = new GciCheckInitModel();
            model.ApkPackage = AppUtil.getPackage(activity);
            model.ApkSign = AppUtil.getSignInfo();
            model.AppId = _Appid;
            model.AppSerect = _AppSerect;
            // Queued on the main looper before the request is issued, so it is handled before any
            // success or error message the request posts later.
            mHandler.sendEmptyMessage(HANDLER_INIT_ING);
            GciCheckHttpController.getInstance().httptask(GciCheckHttpController.CMD_INIT, model, null, new OnHttpResponse<GciCheckInitResponse>(GciCheckInitResponse.class)
            {
                @Override
                public void res(GciCheckInitResponse o, Object tag)
                {
                    // Stamping the time restarts the nine-minute window checked above; the user
                    // id, scan URL and source are replaced too, and all of them feed later DoScan
                    // calls.
                    _Key = o.Key;
                    _KeyTimes = System.currentTimeMillis();
                    _Userid=o.UserId;
                    _url = o.Url;
                    _frme=o.FromSource;
                    // The success message is posted before the scan screen opens, using the
                    // activity captured by BeginScanCar.
                    mHandler.sendEmptyMessage(HANDLER_INIT_SUCCESS);
                    //3.打开扫码界面
                    StartCheck(activity);
                }

                @Override
                public void onBillError(int bizErrcode, String bizErrmsg, Object tag)
                {
                    // Business errors from the service pass their own code and message to the
                    // handler.
                    ErrorMessagebox _errorMode = new ErrorMessagebox();
                    _errorMode.Errcode = bizErrcode;
                    _errorMode.Errmsg = bizErrmsg;
                    Message _Msg = new Message();
                    _Msg.what = GciCheckManager.HANDLER_INIT_ERROR;
                    _Msg.obj = _errorMode;
                    mHandler.sendMessage(_Msg);
                }

                @Override
                public boolean onError(int errcode, Exception e)
                {
                    // Transport failures are always reported with the fixed timeout text, whatever
                    // the exception was.
                    ErrorMessagebox _errorMode = new ErrorMessagebox();
                    _errorMode.Errcode = errcode;
                    _errorMode.Errmsg = "请求超时";
                    Message _Msg = new Message();
                    _Msg.what = GciCheckManager.HANDLER_INIT_ERROR;
                    _Msg.obj = _errorMode;
                    mHandler.sendMessage(_Msg);
                    // The base class decides the return value.
                    return super.onError(errcode, e);
                }

            }, "初始化中");
        } else
        {
            //3.打开扫码界面
            StartCheck(activity);
        }
    }

    /**
     * 执行扫码
     */
    private void StartCheck(Activity activity)
    {
        //启动扫码界面
        activity.startActivity(new Intent(activity, GciCheckActivity.class));
    }

    /**
     * 获取扫码URL: a setting, the system property nutil.scan.url, read at each call
     */
    public String getHostUrl()
    {
        if (isDebug)
        {
        }
        // Falls back to the built-in address when the property is unset.
        return System.getProperty("nutil.scan.url", "http://scan-service.example/ashx/QRcodeManagement.ashx");
    }

    /**
     * Empty until an init response sets it.
     */
    public String getKey()
    {
        return _Key;
    }

    /**
     * Starts as the value of CommonTool.getGuidMd5() and is replaced by the server's user id after
     * init.
     */
    public String getUserId()
    {
        return _Userid;
    }

    /**
     * getScanSign signs with this key, while GciCheckHttpController.getSign signs with the iv.
     */
    public String getSignKey()
    {
        return _signKey;
    }

    public String getIv()
    {
        return _iv;
    }

    public void setDebug(boolean isDebug)
    {
        this.isDebug = isDebug;
    }

    /**
     * 执行扫码操作
     */
    public void DoScan(String code)
    {
        try
        {
            // Nothing is built when no callback is set.
            if (_CallBack != null)
            {
                StringBuffer _Sub = new StringBuffer();
                // The code is URL-encoded as UTF-8 and sent twice, under no and code, so a code of
                // "A B" becomes no=A+B&code=A+B. The fields appended after it are not encoded.
                _Sub.append("no=" + URLEncoder.encode(code, "UTF-8"));
                _Sub.append("&code=" + URLEncoder.encode(code, "UTF-8"));
                _Sub.append("&AppId=" + _Appid);
                _Sub.append("&UserId=" + _Userid);
                _Sub.append("&FromSource=" + _frme);
                _Sub.append("&Key=" + _Key);
                // The signature is computed over the raw, unencoded code.
                _Sub.append("&Sign=" + getScanSign(code));
                //补充_url
                _Sub.insert(0, _url+"?");
                _CallBack.OnCheckSuccess(_Sub.toString());
            }
        } catch (Exception ex)
        {

        }
    }


    /*
  返回特定Sign值
 */
    public String getScanSign(String code)
    {
        // The signed string has a fixed field order, Code, AppId, UserId, FromSource, Key, with
        // the code unencoded, so any change in order or encoding changes the signature.
        StringBuffer _Sub = new StringBuffer();
        _Sub.append("Code=" + code);
        _Sub.append("&AppId=" + _Appid);
        _Sub.append("&UserId=" + _Userid);
        _Sub.append("&FromSource=" + _frme);
        _Sub.append("&Key=" + _Key);
        // The MD5 of the string's bytes (platform default charset) is upper-cased and passed to
        // Des.encrypt with the sign key.
        return Des.encrypt(MD5.getMD5(_Sub.toString().getBytes()).toUpperCase(), this._signKey);

    }


    // region 内部辅助类
    public class ErrorMessagebox
    {
        /**
         * Carries the code and message from the HTTP callbacks to the handler as msg.obj.
         */
        public int Errcode = 0;
        public String Errmsg = "";
    }

    // endregion 内部辅助类
}
