/*
 * Gson-mapped WeChat payment parameters; the JSON key "package" maps to packagevalue because
 * package is a Java keyword.
 */
package com.alnevex.rentwallet.pay.wxpay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信统一下单返回值
 */
public class ServerResponsePayReq
{
    public String appid;
    public String extdata;
    public String noncestr;

    @SerializedName("package")
    public String packagevalue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String signtype;
    public String timestamp;
}
