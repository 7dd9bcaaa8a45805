package com.alnevex.zbxc.cartrain.http.model.msg;

/**
 * "MyMsgs": one page of the user's messages of a kind.
 */
public class SendGetMsgsModel {
    public int Source;
    public String UserId;
    public String CardId;
    public String SessionKey;
    public int MsgKind;
    public int PageIndex;
    public int PageSize;
}
