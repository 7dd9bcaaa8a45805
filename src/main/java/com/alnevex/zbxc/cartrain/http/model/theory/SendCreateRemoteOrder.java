package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * "CreateRemoteOrder": an order for the remote theory course.
 */
public class SendCreateRemoteOrder {
    public String UserId;
    public String StuName;
    public String StuCardId;
}
