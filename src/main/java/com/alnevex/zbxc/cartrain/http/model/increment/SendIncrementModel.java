package com.alnevex.zbxc.cartrain.http.model.increment;

/**
 * "CreateValueOrder": an order for a value-added product; ValueType 1 is a video lesson (DetailCode
 * its gid), 3 a web shop order (DetailCode the shop's order_no).
 */
public class SendIncrementModel {
    public String UserId;
    public String StuName;
    public String StuCardId;
    public String ValueType;
    public String DetailCode;
}
