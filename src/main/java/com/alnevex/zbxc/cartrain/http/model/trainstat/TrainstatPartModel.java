package com.alnevex.zbxc.cartrain.http.model.trainstat;

/**
 * The hours of one part of the training: required, recorded, and passed at each check.
 */
public class TrainstatPartModel {
    public int total;
    public int back;
    public int first;
    public int recheck;
    public int finalCheck;

    public TrainstatPartModel(int total, int back, int first, int recheck, int finalCheck) {
        this.total = total;
        this.back = back;
        this.first = first;
        this.recheck = recheck;
        this.finalCheck = finalCheck;
    }
}
