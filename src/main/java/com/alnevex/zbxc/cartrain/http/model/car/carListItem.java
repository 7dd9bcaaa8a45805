package com.alnevex.zbxc.cartrain.http.model.car;

/**
 * One item of the learn tab's grid: its id picks what a tap opens; saved and read back as JSON.
 */
public class carListItem {
    public String id;
    public String name;
    public int iconRes;
    public boolean flag;
    public String activityClassName;

    public carListItem(String id, String name, int iconRes, boolean flag, String activityClassName) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.flag = flag;
        this.activityClassName = activityClassName;
    }
}
