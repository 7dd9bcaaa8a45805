package com.alnevex.zbxc.cartrain.http.model.driverschool;

/**
 * "GetCorpEfenceMode": one page of the schools near lat/lon, those whose name holds corp_name
 * ("" for all).
 */
public class SendSearchCorpModel {
    public double lat;
    public double lon;
    public int PageIndex;
    public int PageSize;
    public String corp_name;
}
