package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * "Personalinfo": the user's details, for a session the server issued.
 */
public class SendPersonInfo {
    public int Source;
    public String UserId;
    public String SessionKey;
}
