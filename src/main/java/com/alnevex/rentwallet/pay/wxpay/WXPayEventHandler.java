/*
 * Translates WeChat SDK responses into GCIPay outcomes. ERR_OK reports success, and
 * ERR_USER_CANCEL or code 2 reports cancel. ERR_COMM reports a failure with a fixed message and
 * -1, and code 1 passes the SDK's own errStr and errCode through. Any other code, and every
 * incoming request, is ignored.
 */
package com.alnevex.rentwallet.pay.wxpay;

import com.alnevex.rentwallet.pay.GCIPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEventHandler implements IWXAPIEventHandler {


    @Override
    public void onResp(BaseResp resp)
    {
        /*** 处理微信返回的支付结果，其他错误码不做处理*/

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                GCIPay.getInstance().PayScuccess();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case 2:
                GCIPay.getInstance().PayCancel();
                break;

            case BaseResp.ErrCode.ERR_COMM:
                GCIPay.getInstance().PayFial("错误",-1);
                break;

            case 1:
                GCIPay.getInstance().PayFial(resp.errStr,resp.errCode);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReq(BaseReq baseReq)
    {

    }


}
