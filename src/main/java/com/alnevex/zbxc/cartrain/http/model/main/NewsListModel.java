/*
 * Two strings, a notice's title and its URL, one entry of HomeRefreshModel's NewsList.
 */
package com.alnevex.zbxc.cartrain.http.model.main;

/**
 * A platform notice.
 */
public class NewsListModel {
    public String NewsTitle;
    public String NewsUrl;
}
