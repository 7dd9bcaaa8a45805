package com.alnevex.rentwallet.http.model.pay.trade.info;

/**
 * What the pay panel shows of the trade.
 */
public class QueryTradeInfo
{
    public double amount;
    public String subject;
}
