package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * "CompleteRemotePaySign" / "CompleteValuePaySign": the signed order for the wallet.
 */
public class SendCompleteRemotePaySign {
    public String UserId;
    public String orderNO;
    public String stuCardId;
}
