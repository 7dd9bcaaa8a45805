package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * "ConfirmRemotePersonalOrderPay" / "ConfirmValueOrderPay": the student goes on to pay the order.
 */
public class SendConfirmRemotePersonalOrderPay {
    public String orderNO;
}
