/*
 * Formats and parses dates through three shared static SimpleDateFormat patterns, and uses
 * Calendar to work out the current week and month ranges. Int flags pick the pattern: 1 is the
 * date only, 2 adds hours and minutes, and 3 adds seconds. Every caller uses the same formatter
 * objects.
 */
package com.alnevex.nutil.comm;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 时间工具
 * 
 * 
 */
public class DateTimeTool {
	public static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static SimpleDateFormat formatter_hhmm = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static SimpleDateFormat formatter_hhmmss = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	/**
	 * 比较两个日期格式为yyyy-MM-dd HH:mm:ss的时间比较
	 * 
	 * @param startTime
	 * @param endTime
	 * @return 相差多少分
	 */
	public static int getDateTimeDifferenceToMin(Date startTime, Date endTime) {
		// Milliseconds are divided by 60000 and truncated toward zero, so 119 seconds gives 1, and
		// an end before the start gives a negative count.
		return (int) ((endTime.getTime() - startTime.getTime()) / (1000 * 60));
	}

	public static int getDateTimeDifferenceToSecond(Date startTime, Date endTime) {
		return (int) ((endTime.getTime() - startTime.getTime())/(1000));
	}

	/**
	 * 获取当前时间
	 * 
	 * @param flag
	 *            1,yyyy-MM-dd 2,yyyy-MM-dd HH:mm 3,yyyy-MM-dd HH:mm:ss
	 * @return 返回当前时间
	 */
	public static String getStringDateNow(int flag) {
		// A flag outside 1 to 3 returns the empty string.
		String time = "";
		Date dtm = new Date();
		if (flag == 1)
			time = formatter.format(dtm); // 只取日期与时间
		else if (flag == 2)
			time = formatter_hhmm.format(dtm);
		else if (flag == 3)
			time = formatter_hhmmss.format(dtm); // 只取日期与时间
		return time;
	}

	/**
	 * 字符串转时间
	 * 
	 * @param dateStr
	 * @return
	 */
	public static Date getString2Date(String dateStr, int flag) {
		// Starts as the current time, so a flag other than 2 or 3, or any parse failure, returns
		// now rather than null.
		Date date = new Date();
		try {
			if (flag == 2)
				date = formatter_hhmm.parse(dateStr);
			else if (flag == 3)
				date = formatter_hhmmss.parse(dateStr);
		} catch (ParseException e) {
			Log.e("错误", "日期转换错误:" + e.toString());
		}

		return date;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 * 
	 * @param formatDate
	 * @return
	 * @throws ParseException
	 */
	public static Date getDateByFormatYmdHms(String formatDate)
			throws ParseException {
		// Unlike getString2Date, a bad string throws ParseException to the caller.
		return formatter_hhmmss.parse(formatDate);
	}

	/**
	 * 获取一周日期
	 * 
	 * @return HashMap: toWeek_begin 一周开始日期 toWeek_end 一周结束日期
	 */
	public static HashMap<String, String> getStringDate_toWeek() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Stepping back (DAY_OF_WEEK + 5) % 7 days reaches Monday: Sunday (1) steps back 6, Monday
		// (2) steps back 0 and Saturday (7) steps back 5. Six more days then reach Sunday.
		Calendar calendar = Calendar.getInstance();
		// 获取当前星期开始时间(周一;周日往前6天)
		calendar.add(Calendar.DATE,
				-((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		String toWeek_begin = formatter.format(calendar.getTime());
		calendar.add(Calendar.DATE, 6);
		// 获取当前星期结束时间
		String toWeek_end = formatter.format(calendar.getTime());
		map.put("toWeek_begin", toWeek_begin);
		map.put("toWeek_end", toWeek_end);
		return map;
	}

	/**
	 * 
	 * @return HashMap: toMonth_begin 本月开始日期 toMonth_end 本月结束日期
	 */
	public static HashMap<String, String> getStringDate_toMonth() {
		HashMap<String, String> map = new HashMap<String, String>();
		Calendar calendar = Calendar.getInstance();
		// Day 1 gives the month start. Adding a month and then stepping back one day lands on this
		// month's last day, for example the 30th in a 30-day month.
		calendar.set(Calendar.DATE, 1);
		String toMonth_begin = formatter.format(calendar.getTime());
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		String toMonth_end = formatter.format(calendar.getTime());
		map.put("toMonth_begin", toMonth_begin);
		map.put("toMonth_end", toMonth_end);
		return map;
	}

	static public String getFormatDateTime(Date date, String strFormat) {
		// Builds a new formatter on each call, so any pattern can be used; an invalid pattern
		// throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		return sdf.format(date);
	}

	public static String getNextMonthEnd() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 1);// 把日期往后增加一个月.整数往后推,负数往前移动
		calendar.set(Calendar.DAY_OF_MONTH, 1);// 设置为该月第一天
		// roll changes only the day field and wraps within the month, so stepping back from day 1
		// gives that month's last day without moving the month.
		calendar.roll(Calendar.DAY_OF_MONTH, -1);// 日期回滚一天，也就是最后一天
		return formatter.format(calendar.getTime());
	}

}
