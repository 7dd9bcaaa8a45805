package com.alnevex.zbxc.cartrain.utils;

/**
 * One remote course choice: its carrier type, name and icon.
 */
public class RemoteModel {
    public int type;
    public String title;
    public int iconRes;
}
