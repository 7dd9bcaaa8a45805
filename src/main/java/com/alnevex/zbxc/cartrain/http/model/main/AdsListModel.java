package com.alnevex.zbxc.cartrain.http.model.main;

/**
 * A banner or rolling ad. AdsType is one of AdsFuncDefine's actions; AdsUrl is the page of a
 * URL_FORWARD ad.
 */
public class AdsListModel {
    public String AdsTitle;
    public String AdsImgUrl;
    public String AdsUrl;
    public int AdsType;
}
