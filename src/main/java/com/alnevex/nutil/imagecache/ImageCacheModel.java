package com.alnevex.nutil.imagecache;

/**
 * One cached image: ID is the MD5 of its URL, ImagePath the file on disk.
 */
public class ImageCacheModel {
    public String ID;
    public String ImagePath;
    public double Zoom;
}
