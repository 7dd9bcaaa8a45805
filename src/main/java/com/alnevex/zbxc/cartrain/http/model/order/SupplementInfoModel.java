package com.alnevex.zbxc.cartrain.http.model.order;

import java.io.Serializable;

/**
 * An agreement the enrolment comes with: its name and its page.
 */
public class SupplementInfoModel implements Serializable {
    public String SupplementName;
    public String SupplementURL;
}
