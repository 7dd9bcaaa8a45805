package com.alnevex.zbxc.cartrain.http.model.msg;

import java.util.List;

/**
 * "MyMsgs" reply: the user's message count and one page of them.
 */
public class ResponseGetMsgs {
    public int TotalRecord;
    public int PageSize;
    public List<MsgModel> Items;
}
