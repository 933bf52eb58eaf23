/*
 * Formats epoch milliseconds as date and time strings in either the device's default zone or fixed
 * GMT+8, and compares or parses such strings. The formatters are shared static SimpleDateFormat
 * instances. FORMATE_DATE and FORMAT_REQUEST_DATE each serve both zones, so every method using
 * them sets the zone it needs right before formatting.
 */
package com.dravazo.damaitv.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化工具类
 */
public class DateFormatUtil {
    private static final DateFormat FORMATE_DATE = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat FORMATE_TIME = new SimpleDateFormat("HH:mm");
    private static final DateFormat FORMATE_LOCAL_TIME = new SimpleDateFormat("HH:mm");
    private static final DateFormat FORMAT_REQUEST_DATE = new SimpleDateFormat("yyyyMMdd");
    private static final DateFormat FORMAT_DATE_WITH_MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static {
        // FORMATE_TIME stays GMT+8, as no method changes its zone, so formatCNTime and compareTime
        // need no per-call setup.
        FORMATE_TIME.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        FORMATE_LOCAL_TIME.setTimeZone(TimeZone.getDefault());
    }

    /**
     *传入毫秒值（时区:默认时区），返回格式化后的日期字符串（时区:默认时区）
     */
    public static String formatRequestDateLocal(long timeMillis) {
        // The zone must be set on each call because formatRequestDateCN switches this same
        // instance to GMT+8; e.g. 0 ms gives 19700101 in GMT+8 but 19691231 in a UTC-5 default
        // zone.
        FORMAT_REQUEST_DATE.setTimeZone(TimeZone.getDefault());
        return FORMAT_REQUEST_DATE.format(timeMillis);
    }
	
    /**
     * 传入毫秒值（时区:默认时区），返回格式化后的日期字符串（时区:东八区）
     */
    public static String formatRequestDateCN(long timeMillis) {
        FORMAT_REQUEST_DATE.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return FORMAT_REQUEST_DATE.format(timeMillis);
    }
	
    /**
     * 传入毫秒值（时区:默认时区），返回格式化后的日期字符串（时区:默认时区）
     */
    public static String formatDateLocal(long timeMillis) {
        FORMATE_DATE.setTimeZone(TimeZone.getDefault());
        return FORMATE_DATE.format(timeMillis);
    }

    /**
     * 传入毫秒值（时区:默认时区），返回格式化后的日期字符串（时区:东八区）
     */
    public static String formatDateCN(long timeMillis) {
        FORMATE_DATE.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return FORMATE_DATE.format(timeMillis);
    }

    /**
     *传入毫秒值（时区:默认时区），返回格式化后的时间字符串（时区:默认时区）
     */
    public static String formatLocalTime(long timeMillis) {
        // Resetting the zone on each call picks up a device default zone that changed after the
        // class loaded.
        FORMATE_LOCAL_TIME.setTimeZone(TimeZone.getDefault());
        return FORMATE_LOCAL_TIME.format(timeMillis);
    }

    /**
     * 传入毫秒值（时区:默认时区），返回格式化后的时间字符串（时区:东八区）
     */
    public static String formatCNTime(long timeMillis) {
        return FORMATE_TIME.format(timeMillis);
    }

    /**
     * 比较dateA 是否等同于 durationTarget 的日期
     */
    public static boolean compareDate(String dateA, long durationTarget) {
    	// Formats in the default zone; formatDateCN switches this same shared instance to GMT+8.
    	FORMATE_DATE.setTimeZone(TimeZone.getDefault());
    	String dateB = FORMATE_DATE.format(durationTarget);
        // dateA must be in zero-padded yyyy-MM-dd form to match.
        return dateB.equals(dateA);
    }



    /**
     * 传入毫秒值参考时间，和相隔多日
     * 返回参考时间往前相隔（days）天的日期字符串（时区:东八区）
     */
    public static String getDifDay(int days, long timeMillis){
        Calendar calendar = Calendar.getInstance();
        // 24L makes the product long, so large day counts do not overflow int; e.g. days 2
        // subtracts 172800000 ms, and a negative count moves forward.
        calendar.setTimeInMillis(timeMillis - days * 24L * 3600 * 1000);
        // The result is in GMT+8, and FORMAT_REQUEST_DATE is left set to GMT+8 until the next call
        // changes it.
        return formatRequestDateCN(calendar.getTimeInMillis());
    }
    /**
     * 比较timeA 是否等同于 durationTarget 的时间
     */
    public static boolean compareTime(String timeA, long durationTarget) {
        // Compares in GMT+8, unlike compareDate, which uses the default zone; timeA must be
        // zero-padded HH:mm.
        String timeB = FORMATE_TIME.format(durationTarget);
        return timeB.equals(timeA);
    }

    public static Date parseDate(String date) throws ParseException {
    	// Parses yyyy-MM-dd HH:mm in the zone that was the default when the class loaded, since
    	// this instance's zone is never set; input that does not match throws ParseException.
    	return FORMAT_DATE_WITH_MINUTE.parse(date);
    }

}
