package com.alnevex.rentwallet.http.model.pay.trade.info;

/**
 * A pay channel the order may be paid with. icon_str and color are set by the pay panel.
 */
public class ChannelInfo
{
    public String inst_code;    // WXPAY, ALIPAY, UPOP
    public String inst_name;
    public String is_default;   // "1" 默认选中
    public String icon_str;
    public int color;
}
