package com.alnevex.zbxc.cartrain.http.model.trainstat;

import java.util.List;

/**
 * One page of training records and how many records match in all.
 */
public class ResponseQueryTrainStat {
    public long TotalRecord;
    public int PageSize;
    public List<QueryTrainStatModel> Items;
}
