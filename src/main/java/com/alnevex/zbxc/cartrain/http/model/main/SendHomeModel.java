package com.alnevex.zbxc.cartrain.http.model.main;

/**
 * "HomeRefresh" and "GetHotCorp": where the user is, and who (empty when logged out).
 */
public class SendHomeModel {
    public double lat;
    public double lon;
    public String UserId;
}
