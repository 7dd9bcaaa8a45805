package com.alnevex.nutil.check.model;

/**
 * The session AndroidInit issues: Key, user, the result page Url and the source flag.
 */
public class GciCheckInitResponse
{
    public String Key;
    public String UserId;
    public String Url;
    public int FromSource;
}
