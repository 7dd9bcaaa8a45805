package com.alnevex.zbxc.cartrain.http.model.driverschool;

import java.io.Serializable;

/**
 * A driving school or one of its training grounds; distance is in km from the user. Handed to
 * the map screen as "mDatas".
 */
public class CorpInfoModel implements Serializable {
    public String corp_id;
    public String corp_name;
    public String polygon_address;
    public String contact_phone;
    public String recommendation;
    public double center_lat;
    public double center_lon;
    public double distance;
}
