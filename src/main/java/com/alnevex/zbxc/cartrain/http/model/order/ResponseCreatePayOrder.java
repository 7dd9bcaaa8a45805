package com.alnevex.zbxc.cartrain.http.model.order;

/**
 * "CreatePayOrder": the order made.
 */
public class ResponseCreatePayOrder {
    public String OrderNO;
}
