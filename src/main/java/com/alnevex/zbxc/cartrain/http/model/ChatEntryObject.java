package com.alnevex.zbxc.cartrain.http.model;

/**
 * A bar's label in the training hours chart: the effective hours of the hours required.
 */
public class ChatEntryObject {
    public int effectiveTime;
    public int totalTime;

    public ChatEntryObject(int effectiveTime, int totalTime) {
        this.effectiveTime = effectiveTime;
        this.totalTime = totalTime;
    }
}
