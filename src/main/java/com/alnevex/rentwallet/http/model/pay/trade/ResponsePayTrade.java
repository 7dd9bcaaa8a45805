package com.alnevex.rentwallet.http.model.pay.trade;

/**
 * The trade the acquirer created. pay_info is what the chosen channel is started with: the WeChat
 * pay request as JSON, the Alipay order string or the UnionPay trade number.
 */
public class ResponsePayTrade
{
    public String trade_no;
    public String inst_code;
    public String pay_info;

    public String getWxPayValue()
    {
        return pay_info;
    }

    public String getAliPayValue()
    {
        return pay_info;
    }

    public String getUPPayTN()
    {
        return pay_info;
    }
}
