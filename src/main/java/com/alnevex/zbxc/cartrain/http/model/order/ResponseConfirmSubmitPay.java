package com.alnevex.zbxc.cartrain.http.model.order;

/**
 * "ConfirmSubmitPay": PayCode 0 when the order is paid, else not paid; PayResult says which.
 */
public class ResponseConfirmSubmitPay {
    public int PayCode;
    public String PayResult;
}
