package com.alnevex.zbxc.cartrain.http.model.trainstat;

/**
 * "TrainStat": the training hours of the student with this ID card.
 */
public class SendTrainstat {
    public String UserId;
    public String SessionKey;
    public String StuCardId;
}
