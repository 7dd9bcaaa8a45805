package com.alnevex.zbxc.cartrain.http.model.main;

/**
 * A hot news item.
 */
public class TopsListModel {
    public String TopsTitle;
    public String TopsUrl;
    public String TopsTime;
}
