package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * "PreCardConsume": opens the remote theory course with a study card (CardId DES-encrypted).
 */
public class SendPreCardConsume {
    public String UserId;
    public String SessionKey;
    public String CardId;
    public String PreCardNo;
    public String PreCardKey;
}
