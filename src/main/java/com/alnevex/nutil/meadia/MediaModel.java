package com.alnevex.nutil.meadia;

/**
 * One entry of GciMediaManager's play lists.
 */
public class MediaModel {
    public int mediaId;
    public String mediaPath;
    public String mediaName;
    /**
     * Tag of an MP3, read when it is first played.
     */
    public Mp3ReadId3v2.Mp3Info mInfo;
    /**
     * Length and position in milliseconds.
     */
    public int mDuration;
    public int mCurPostion;
}
