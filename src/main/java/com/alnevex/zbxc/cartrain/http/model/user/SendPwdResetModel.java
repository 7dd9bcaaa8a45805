package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * "PwdReset" / "AccountBoundUAP": SMSCode and Pwd are DES-encrypted with the first 8 characters
 * of UserId.
 */
public class SendPwdResetModel {
    public int Source;
    public String UserId;
    public String SMSCode;
    public String Pwd;
}
