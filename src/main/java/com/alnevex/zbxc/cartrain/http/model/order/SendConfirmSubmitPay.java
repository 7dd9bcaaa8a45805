package com.alnevex.zbxc.cartrain.http.model.order;

/**
 * "ConfirmSubmitPay": pays the order through a channel (1 WeChat, 2 Alipay).
 */
public class SendConfirmSubmitPay {
    public String UserId;
    public String SessionKey;
    public String OrderNO;
    public int Paychannel;
}
