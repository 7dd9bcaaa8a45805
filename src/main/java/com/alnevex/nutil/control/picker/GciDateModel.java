/*
 * Holds a calendar date as plain year, month counted from 1 and day of month, built from numbers
 * or from a Date.
 */
package com.alnevex.nutil.control.picker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GciDateModel {
	
	private int _year=0,_month=0,_day=0;
	
	public GciDateModel(int year,int month,int day){
		_year=year;
		_month=month;
		_day=day;
	}

	public GciDateModel(Date beginTime) {
		// Formats in the default time zone, so the fields match the local calendar date.
		SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
		String[] value=FORMAT_DATE.format(beginTime).split("-");
		_year=Integer.parseInt(value[0]);
		_month=Integer.parseInt(value[1]);
		_day=Integer.parseInt(value[2]);
	}

	public int Year() {
		return _year;
	}

	public int Month() {
		return _month;
	}

	public int Day() {
		return _day;
	}

}
