package com.alnevex.zbxc.cartrain.http.model.trainstat;

/**
 * "TrainDetail": one page of the student's training records between StartTime and EndTime
 * ("yyyy-MM-dd HH:mm:ss"); Status 0 all, 1 recorded, 2 first check, 3 second check, 4 final check
 * passed.
 */
public class SendQueryTrainStat {
    public String UserId;
    public String SessionKey;
    public String StuCardId;
    public String StartTime;
    public String EndTime;
    public int PageIndex;
    public int PageSize;
    public int Status;
}
