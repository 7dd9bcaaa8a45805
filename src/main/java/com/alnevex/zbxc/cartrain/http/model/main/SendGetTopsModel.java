package com.alnevex.zbxc.cartrain.http.model.main;

/**
 * "GetTopsList": one page of hot news (PageIndex from 1).
 */
public class SendGetTopsModel {
    public int PageIndex;
    public int PageSize;
}
