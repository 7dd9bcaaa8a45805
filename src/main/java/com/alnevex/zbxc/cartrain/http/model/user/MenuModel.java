package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * What a user may use, as the user's details carry it: the function types shown on the home grid
 * (HomeCode), the learn tab's tabs (CommCode) and its grid (CenterCode), each a comma-separated
 * list; null allows all.
 */
public class MenuModel {
    public String HomeCode;
    public String CommCode;
    public String CenterCode;
}
