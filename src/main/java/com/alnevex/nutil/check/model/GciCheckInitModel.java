package com.alnevex.nutil.check.model;

/**
 * The Args of AndroidInit: the app's package and signature with the vendor's id and secret.
 */
public class GciCheckInitModel
{
    public String ApkPackage;
    public String ApkSign;
    public String AppId;
    public String AppSerect;
}
