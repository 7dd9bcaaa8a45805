package com.alnevex.rentwallet.pay.wxpay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：WeChat opens the app's ".wxapi.WXPayEntryActivity" (an alias of this page in the
 * manifest) with the pay result, which WXPayEventHandler hands on to GCIPay.
 */
public class WXPayEntryActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), new WXPayEventHandler());
        finish();
    }
}
