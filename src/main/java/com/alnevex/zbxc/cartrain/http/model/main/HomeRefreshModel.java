package com.alnevex.zbxc.cartrain.http.model.main;

import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;

import java.util.List;

/**
 * "HomeRefresh": the home page's banners, rolling ads, notices, schools and the first page of hot
 * news.
 */
public class HomeRefreshModel {
    public List<AdsListModel> AdsList;
    public List<AdsListModel> MinAdsList;
    public List<NewsListModel> NewsList;
    public List<CorpInfoModel> CorpList;
    public List<TopsListModel> TopsList;
}
