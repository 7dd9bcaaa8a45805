package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * The signed order: pay_result is the wallet's PayTradeInfo as JSON text, pay_channel_extension
 * is handed to the wallet as it is.
 */
public class ResponseCompleteRemotePaySign {
    public String pay_result;
    public String pay_channel_extension;
}
