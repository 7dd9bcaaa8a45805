package com.alnevex.zbxc.cartrain.http.model.driverschool;

import java.util.List;

/**
 * One page of "GetCorpEfenceMode": the schools found in all (TotalRecord) and this page's Items.
 */
public class ResponseCorpInfoModel {
    public long TotalRecord;
    public int PageSize;
    public List<CorpInfoModel> Items;
}
