package com.alnevex.zbxc.cartrain.http.model.order;

/**
 * "CreatePayOrder": the order for the tuition of the student's enrolment in a class at a training
 * place.
 */
public class SendCreatePayOrder {
    public String UserId;
    public String SessionKey;
    public String Courseid;
    public String EfenceId;
}
