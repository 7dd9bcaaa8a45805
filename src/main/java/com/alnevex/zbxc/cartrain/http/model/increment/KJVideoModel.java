package com.alnevex.zbxc.cartrain.http.model.increment;

import java.io.Serializable;

/**
 * A video lesson of "ValueKJVideoList": is_pay tells whether the student has bought it, and
 * video_url is the page the server gives for it (the whole lesson, or the trial when unpaid).
 */
public class KJVideoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String gid;
    public String title;
    public double price;
    public boolean is_pay;
    public String video_url;

    public boolean isPay() {
        return is_pay;
    }
}
