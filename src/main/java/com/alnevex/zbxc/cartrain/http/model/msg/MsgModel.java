package com.alnevex.zbxc.cartrain.http.model.msg;

import java.io.Serializable;

/**
 * One message notification. Status 0 is unread, 1 read; PushTime is "yyyy-MM-ddTHH:mm:ss".
 */
public class MsgModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String MsgId;
    public String MsgContent;
    public String PushTime;
    public int Status;
}
