/*
 * Relays a UnionPay payment. StartUnionPay opens this activity with a transaction number extra,
 * and onCreate passes that number to UPPayAssistEx to launch the payment control. onActivityResult
 * then maps the returned pay_result string onto GCIPay's success, fail or cancel call. The saved
 * "Post" flag stops a recreated activity from launching the control a second time.
 */
package com.alnevex.rentwallet.pay.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnevex.rentwallet.pay.GCIPay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付：拉起银联支付控件并转发支付结果的中转页面
 */

public class GciUnionPayActivity extends Activity
{
    private static String EXTRA_TN = "mTN";
    static private String UNION_PAY_SUCCESS = "success";
    static private String UNION_PAY_FAIL = "fail";
    static private String UNION_PAY_CANCEL = "cancel";

    public static void StartUnionPay(Activity mActivity,String tn)
    {
        Intent mIntent = new Intent(mActivity, GciUnionPayActivity.class);
        mIntent.putExtra(EXTRA_TN,tn);
        mActivity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(savedInstanceState==null|| savedInstanceState.getString("Post")==null)
        {
            String mTN = getIntent().getStringExtra(EXTRA_TN);

            // Without a transaction number there is nothing to pay, so the activity closes and
            // reports no result to GCIPay.
            if(mTN!=null)
            {
                GCIPay.getInstance().isDebug();
                UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, mTN, "00");
            }
            else finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("Post", "T");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // finish() only schedules closing, so the result below is still dispatched; a null intent,
        // or a pay_result other than the three strings, reports nothing to the listener.
        finish();

        if (data == null) {
            return;
        }
        /*
         * 支付控件返回字符串:success、fail、cancel
         *       分别代表支付成功，支付失败，支付取消
         */
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase(UNION_PAY_SUCCESS))
            GCIPay.getInstance().PayScuccess();
        else if (payResult.equalsIgnoreCase(UNION_PAY_FAIL))
            GCIPay.getInstance().PayFial(payResult,0);
        else if (payResult.equalsIgnoreCase(UNION_PAY_CANCEL))
            GCIPay.getInstance().PayCancel();
    }
}
