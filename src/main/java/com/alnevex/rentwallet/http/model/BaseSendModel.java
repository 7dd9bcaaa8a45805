package com.alnevex.rentwallet.http.model;

import com.alnevex.rentwallet.http.model.pay.trade.info.ChannelInfo;

/**
 * What every request to the acquirer carries: the chosen pay channel and the amount to pay.
 */
public abstract class BaseSendModel
{
    public String inst_code;    // 支付渠道编码
    public double pay_amount;   // 支付金额

    public void setPayMethod(ChannelInfo mInfo, double amount)
    {
        inst_code = mInfo.inst_code;
        pay_amount = amount;
    }
}
