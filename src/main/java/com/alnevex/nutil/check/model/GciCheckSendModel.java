package com.alnevex.nutil.check.model;

/**
 * The form posted to the scan service; Args is the command's JSON and Sign its signature.
 */
public class GciCheckSendModel
{
    public String Cmd;
    public String Key;
    public String UserId;
    public String Args;
    public String Sign;
}
