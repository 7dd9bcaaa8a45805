package com.alnevex.zbxc.cartrain.http.model.appupgrade;

/**
 * "GetUpgradeInfo" reply: the newest version, its notes ('*' between lines) and its APK address.
 */
public class ResponseGetUpgradeInfo {
    public String AppVer;
    public String AppUpgradeDesc;
    public String AppFileUrl;
}
