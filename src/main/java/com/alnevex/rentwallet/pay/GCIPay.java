/*
 * A process-wide singleton holds the wallet app id, the user's session and the single result
 * listener. WxPay, AliPay and UnionPay each start one channel. Results are reported through
 * PayScuccess, PayFial and PayCancel, and the Alipay path also reports ConfirmIng. All of them go
 * through post, which moves delivery to the main thread and checks for a listener at that moment,
 * so a result arriving while no listener is set is lost.
 */
package com.alnevex.rentwallet.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.rentwallet.pay.unionpay.GciUnionPayActivity;
import com.alnevex.rentwallet.pay.wxpay.ServerResponsePayReq;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付入口：拉起微信、支付宝、银联支付，并把结果交给当前的支付回调（主线程）
 */
public class GCIPay
{
    private static GCIPay _my = null;
    private String mWalletAppId = null;     // 钱包应用id
    private String mUserToken = null;       // 钱包用户登录令牌
    private String mDeviceId = null;        // 钱包用户登录的设备id
    private boolean mIsDebug = false;
    /**
     * One listener at a time: the last SetCallBack wins.
     */
    private GciPayListener mCallback = null;
    /**
     * A main-looper handler; every call to the listener goes through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static GCIPay getInstance()
    {
        if (_my == null)
            _my = new GCIPay();
        return _my;
    }

    public boolean isDebug()
    {
        return mIsDebug;
    }

    public void setWalletAppid(String appId)
    {
        mWalletAppId = appId;
    }

    public String getWalletAppId()
    {
        return mWalletAppId;
    }

    /**
     * The wallet user's session, sent with each deposit: the token and device id of the user's
     * login to the wallet.
     */
    public void setUserToken(String token, String deviceId)
    {
        mUserToken = token;
        mDeviceId = deviceId;
    }

    public String getUserToken()
    {
        return mUserToken;
    }

    public String getDeviceId()
    {
        return mDeviceId;
    }

    /**
     * Replaces any earlier listener; passing null stops delivery of later results.
     */
    public void SetCallBack(GciPayListener mCallback)
    {
        this.mCallback = mCallback;
    }

    /**
     * 微信支付
     * @param payValue 微信统一下单返回值（ServerResponsePayReq 的 JSON）
     */
    public void WxPay(String payValue, Activity mActivity)
    {
        // The JSON fields of payValue are copied one for one into the WeChat PayReq below.
        ServerResponsePayReq res = new Gson().fromJson(payValue, ServerResponsePayReq.class);
        PayReq req = new PayReq();
        req.appId = res.appid;
        req.partnerId = res.partnerid;
        req.prepayId = res.prepayid;
        req.nonceStr = res.noncestr;
        req.timeStamp = res.timestamp;
        req.packageValue = res.packagevalue;
        req.sign = res.sign;
        req.signType = res.signtype;
        req.extData = res.extdata;
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, res.appid);
        // The app is registered with the same id the API was created with, before sendReq.
        api.registerApp(res.appid);
        // The result comes back through WXPayEventHandler; a request WeChat did not take is a
        // failure at once.
        if (!api.sendReq(req))
            PayFial("微信支付未能启动", -1);
    }

    /**
     * 支付宝支付：PayTask 会阻塞，在工作线程执行
     * @param orderInfo 支付宝订单串
     */
    public void AliPay(final String orderInfo, final Activity mActivity)
    {
        // A new thread because payV2 blocks until the user finishes in Alipay; every outcome is
        // still delivered on the main thread through post.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                String status = result.get("resultStatus");
                // Mapping by resultStatus: "9000" goes to Success, "8000" or "6004" to ConfirmIng,
                // and any other value to Fail with the memo and the status parsed as an int.
                if ("9000".equals(status))
                    PayScuccess();
                else if ("8000".equals(status) || "6004".equals(status))
                    post(new Runnable()
                    {
                        @Override
                        public void run() {
                            mCallback.ConfirmIng();
                        }
                    });
                else
                    PayFial(result.get("memo"), Integer.parseInt(status));
            }
        }).start();
    }

    /**
     * 银联支付
     * @param tn 银联交易流水号
     */
    public void UnionPay(Activity mActivity, String tn)
    {
        // This only hands over to GciUnionPayActivity; nothing is reported to the listener here.
        GciUnionPayActivity.StartUnionPay(mActivity, tn);
    }

    public void PayScuccess()
    {
        post(new Runnable()
        {
            @Override
            public void run() {
                mCallback.Success();
            }
        });
    }

    public void PayFial(final String msg, final int code)
    {
        post(new Runnable()
        {
            @Override
            public void run() {
                mCallback.Fail(code, msg);
            }
        });
    }

    public void PayCancel()
    {
        post(new Runnable()
        {
            @Override
            public void run() {
                mCallback.Cancel();
            }
        });
    }

    /**
     * Results reach the listener on the main thread, and only while one is set.
     */
    private void post(final Runnable mDeliver)
    {
        // The null check and the call both read mCallback on the main thread at delivery time, so
        // the listener set at that moment gets the result, even if it was replaced after the
        // payment started.
        mHandler.post(new Runnable()
        {
            @Override
            public void run() {
                if (mCallback != null)
                    mDeliver.run();
            }
        });
    }
}
