package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * "GetRemoteCarrierType" and "Jkbd_CreateStuInfo": the logged-in student.
 */
public class SendGetRemoteCarrierType {
    public String UserId;
    public String CardId;
    public String SessionKey;
}
