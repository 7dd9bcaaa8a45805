package com.alnevex.zbxc.cartrain.http.model.appupgrade;

/**
 * "GetUpgradeInfo": the newest release for a device type (1 iphone, 2 android phone, 3 ipad,
 * 4 android pad) and kind (0 release, 1 test).
 */
public class SendGetUpgradeInfoModel {
    public int Source;
    public int AppType;
    public int AppKind;
}
