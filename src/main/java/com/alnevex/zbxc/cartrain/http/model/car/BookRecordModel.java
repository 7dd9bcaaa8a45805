package com.alnevex.zbxc.cartrain.http.model.car;

/**
 * "GetBookRecord": one booking of the student. BookStatus 0 booked, 1 cancelled, 2 expired.
 */
public class BookRecordModel {
    public String BookId;
    public int BookStatus;
    public String specialDataStr;
    public String BookShift;
    public String EfenceName;
    public String EfenceAddr;
    public String Phone;
    public double Lat;
    public double Lon;
    public int Distance;
}
