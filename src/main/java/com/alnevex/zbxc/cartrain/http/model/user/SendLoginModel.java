package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * "NewLogin": Pwd is DES-encrypted with the first 8 characters of UserId.
 */
public class SendLoginModel {
    public int Source;
    public String UserId;
    public String Pwd;
    public int OperType;
    public String OperVer;
    public String OperInfo;
    public String ApplicationVer;
    public String ApplicationInfo;
    public String AppId;
}
