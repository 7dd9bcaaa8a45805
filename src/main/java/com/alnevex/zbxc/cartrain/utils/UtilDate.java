/*
 * Static helpers that turn dates, date strings and second counts into display text, mostly Chinese
 * labels, and back. Parsing goes through stringToDate, which returns null instead of throwing on
 * bad input, so formatDay and add check for null and fall back to the unchanged string or 0.
 * getToday picks a label from the day-of-year difference and hands it to showDateDetail, which
 * falls back to getWeek. Every formatter builds a new SimpleDateFormat with the default locale on
 * each call, so no formatter state is shared between calls.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilDate {
    /**
     * Patterns used by getCurrentTime, dateToString and stringToDate callers; formatDay always
     * parses with DEFAULT_PATTERN_DAY.
     */
    public final static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public final static String DEFAULT_PATTERN_DAY = "yyyy-MM-dd";
    public final static String OTHER_PATTERN_DAY = "yyyy/MM/dd";

    /**
     * Relative-day labels; of these, showDateDetail uses TOMORROW and AFTER_TOMORROW.
     */
    public final static String BEFORE_YESTERDAY = "前天";

    public final static String YESTERDAY = "昨天";

    public final static String TODAY = "今天";

    public final static String TOMORROW = "明天";

    public final static String AFTER_TOMORROW = "后天";

    /**
     * 按与今天相差的天数描述日期，不同年份时返回 Date.toString()
     */
    public static String getToday(Date date) {
        // Both dates are reduced to day-of-year, so the difference only means something within one
        // year; a date in another year gets no label and returns Date.toString().
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        int today = now.get(Calendar.DAY_OF_YEAR);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        int day = then.get(Calendar.DAY_OF_YEAR);
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Example: today is day 64 and the date is day 65, so 1 is passed and the result is 明天
            // followed by month-day.
            return showDateDetail(day - today, then);
        } else {
            return date.toString();
        }
    }

    private static String showDateDetail(int day, Calendar c) {
        // Only differences of 1 and 2 get a relative label; 0, negative and larger differences
        // fall through to the weekday form.
        switch (day) {
            case 1:
                // Calendar.MONTH is zero-based, hence the +1; neither month nor day is
                // zero-padded.
                return TOMORROW + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
            case 2:
                return AFTER_TOMORROW + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
            default:
                return getWeek(c);
        }
    }

    private static String getWeek(Calendar c) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any other value would leave the prefix
        // empty.
        int week = c.get(Calendar.DAY_OF_WEEK);
        String result = "";
        if (week == 1) {
            result = "周日";
        } else if (week == 2) {
            result = "周一";
        } else if (week == 3) {
            result = "周二";
        } else if (week == 4) {
            result = "周三";
        } else if (week == 5) {
            result = "周四";
        } else if (week == 6) {
            result = "周五";
        } else if (week == 7) {
            result = "周六";
        }

        return result+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取现在时间
     *
     * @return 返回时间类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(String pattern) {
        // A null or empty pattern falls back to DEFAULT_PATTERN.
        if (pattern == null || pattern.equals("")) {
            pattern = DEFAULT_PATTERN;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(new Date());
    }



    public static String changeDateStr(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        // Turns the slash form of OTHER_PATTERN_DAY into the dash form of DEFAULT_PATTERN_DAY;
        // null or empty input yields an empty string, not null.
        return dateStr.replace("/", "-");
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        // Shifting the 1-based DAY_OF_WEEK down by one indexes weekDays with Sunday at 0; the
        // guard keeps the index non-negative.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }


    /*
    * 按格式将时间转成字符串
    * */
    public static String dateToString(Date dt, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(dt);
    }

    /**
     * 将时间格式转成时间
     *
     * @param time
     * @param pattern
     * @return
     */
    public static Date stringToDate(String time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = null;

        try {
            // On ParseException the trace is printed and null is returned, so callers must check
            // for null.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatAll(String s) {
        // Input without T is returned as is; otherwise the first piece is the day and the second
        // the time, so a day string followed by T08:30:15 becomes the day label, two spaces, then
        // 08:30.
        if (!s.contains("T")) {
            return s;
        }
        String[] parts = s.split("T");

        return formatDay(parts[0]) + "  " + formatMinute(parts[1]);
    }

    public static String formatMinute(String s) {
        // Cuts from the last colon on, so 08:30:15 becomes 08:30 and 08:30 becomes 08; the input
        // needs at least one colon.
        return s.substring(0, s.lastIndexOf(":"));
    }

    public static String formatDay(String s) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        // Unparseable input leaves date null, and the original string is returned unchanged.
        Date date = UtilDate.stringToDate(s, UtilDate.DEFAULT_PATTERN_DAY);
        if (date != null) {
            then.setTime(date);
            if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
                if (now.get(Calendar.MONTH) == then.get(Calendar.MONTH)) {
                    // The same year and month are required, so yesterday across a month boundary
                    // gets no label; a difference of 0 gives 今日, 1 gives 昨日, anything else keeps
                    // s.
                    int day = now.get(Calendar.DAY_OF_MONTH) - then.get(Calendar.DAY_OF_MONTH);
                    switch (day) {
                        case 0:
                            s = "今日";
                            break;
                        case 1:
                            s = "昨日";
                            break;
                    }
                }
            }
        }

        return s;
    }

    /**
     * 秒转小时分钟
     *
     * @param seconds
     * @return
     */
    public static String SecondToString(int seconds, String pattern) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // Year, month and day are set to zero so only the time fields matter. With the default
        // lenient Calendar, 3725 seconds sets hour 1, minute 2, second 5, and the pattern HH:mm:ss
        // gives 01:02:05. Hours of 24 or more roll into the date and wrap in HH.
        calendar.set(0, 0, 0, (seconds / (60 * 60)), (seconds / 60) % 60, (seconds % 60));
        return dateFormat.format(calendar.getTime());

    }

    /**
     * 秒转小时分钟
     *
     * @param seconds
     * @return
     */
    public static String SecondToChinese(int seconds) {
        // Hours are neither padded nor wrapped, so 3725 gives 1时02分05秒 and 90000 gives 25时00分00秒.
        return seconds / 3600 + "时" + String
                .format(Locale.getDefault(), "%02d", (seconds / (60)) % 60) + "分" + String
                .format(Locale.getDefault(), "%02d", (seconds % 60)) + "秒";

    }

    /*
     * 日期时间增加相关方法
     *
     */
    public static long add(String time, long add_time, String pattern) {
        //得到时间的毫秒数 然后加上增加的时间戳
        if (stringToDate(time, pattern) == null) {
            // 0 signals an unparseable time; otherwise the result is epoch milliseconds plus
            // add_time, so add_time is in milliseconds.
            return 0;
        }
        return stringToDate(time, pattern).getTime() + add_time;
    }
}
