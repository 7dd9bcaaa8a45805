package com.alnevex.zbxc.cartrain.http.model.increment;

/**
 * "ValueKJVideoList": the video lessons, as the student sees them.
 */
public class SendKJListModel {
    public String UserId;
    public String StuName;
    public String StuCardId;
    public int PageIndex;
    public int PageSize;
}
