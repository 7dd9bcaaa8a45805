package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * Asks for an SMS code to the phone UserId; "NewSMSCode" also takes the image captcha (Code, PicId).
 */
public class SendGetSMSCode {
    public int Source;
    public String UserId;
    public String Code;
    public String PicId;
}
