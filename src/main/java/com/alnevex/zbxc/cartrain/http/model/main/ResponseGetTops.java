package com.alnevex.zbxc.cartrain.http.model.main;

import java.util.List;

/**
 * "GetTopsList": the page asked for, and how many there are in all.
 */
public class ResponseGetTops {
    public int TotalRecord;
    public int PageSize;
    public List<TopsListModel> Items;
}
