package com.alnevex.zbxc.cartrain.http.model.car;

import java.io.Serializable;

/**
 * "BookTrain": the booking made, as BookSuccessActivity shows it.
 */
public class BookSuccessModel implements Serializable {
    public String dateStr;
    public String EfenceName;
    public String duringTime;
}
