package com.alnevex.zbxc.cartrain.http.model.car;

/**
 * "GetBookList": one training place of the student's school with its three shifts (time and
 * places left) for the day the server books.
 */
public class BookingInfoModel {
    public String EfenceId;
    public String EfenceName;
    public String EfenceAddr;
    public String Phone;
    public double Lat;
    public double Lon;
    public int Distance;
    public String MorningShift;
    public String DayShift;
    public String NightShift;
    public int MorningQuota;
    public int DayQuota;
    public int NightQuota;
    //是否展开预约班次
    public boolean isShowAll;
}
