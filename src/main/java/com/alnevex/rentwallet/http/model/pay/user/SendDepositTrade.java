/*
 * The top-up request: the wallet app, the user's session, the signed deposit order and its amount,
 * added to the channel and amount of the base class.
 */
package com.alnevex.rentwallet.http.model.pay.user;

import com.alnevex.rentwallet.http.model.BaseSendModel;

/**
 * "do_deposit": tops up the user's wallet.
 */
public class SendDepositTrade extends BaseSendModel
{
    public String app_id;
    public String token;
    public String device_id;
    public String outer_trade_no;
    public String sign_type;
    public String sign;
    public double amount;
    public String pay_channel_extension;
}
