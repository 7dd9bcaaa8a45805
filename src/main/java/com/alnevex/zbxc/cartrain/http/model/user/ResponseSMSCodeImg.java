package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * "SMSCodeImg": the image captcha to show (PicUrl) and its id, sent back with the typed code.
 */
public class ResponseSMSCodeImg {
    public String PicId;
    public String PicUrl;
}
