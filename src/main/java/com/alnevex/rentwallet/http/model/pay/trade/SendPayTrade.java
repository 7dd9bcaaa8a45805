package com.alnevex.rentwallet.http.model.pay.trade;

import com.alnevex.rentwallet.http.model.BaseSendModel;

/**
 * "create_pay": pays the orders the app server signed.
 */
public class SendPayTrade extends BaseSendModel
{
    public String app_id;
    public String outer_trade_no_list;
    public String sign_type;
    public String sign;
    public String pay_channel_extension;
}
