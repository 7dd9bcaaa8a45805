package com.alnevex.zbxc.cartrain.http.model.msg;

/**
 * "MsgRead": marks one of the user's messages read.
 */
public class SendReadMsg {
    public String UserId;
    public String CardId;
    public String SessionKey;
    public String MsgId;
}
