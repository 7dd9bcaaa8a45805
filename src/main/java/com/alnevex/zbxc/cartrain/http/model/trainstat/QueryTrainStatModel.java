package com.alnevex.zbxc.cartrain.http.model.trainstat;

/**
 * One training record: the subject, the kind (实车, 模拟, 理论), when, how many minutes and how far
 * its checks went (Status as in SendQueryTrainStat).
 */
public class QueryTrainStatModel {
    public String Subject;
    public String TrainType;
    public String StartTime;
    public String EndTime;
    public int Minutes;
    public int Status;
}
