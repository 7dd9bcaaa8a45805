package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * The order "CreateRemoteOrder" and "CreateValueOrder" created.
 */
public class ResponseCreateRemoteOrder {
    public String orderNO;
    public String stuCardId;
}
