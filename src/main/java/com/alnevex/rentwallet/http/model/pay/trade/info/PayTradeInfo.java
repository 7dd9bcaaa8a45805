package com.alnevex.rentwallet.http.model.pay.trade.info;

import java.util.ArrayList;

/**
 * The order the app server signed for the wallet (its pay_result): the orders to pay, their
 * signature, and the amount, subject and pay channels the pay panel offers.
 */
public class PayTradeInfo
{
    public String outer_trade_no_list;
    public String sign_type;
    public String sign;
    public double amount;
    public String subject;
    public ArrayList<ChannelInfo> pay_channels;
}
