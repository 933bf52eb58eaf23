/*
 * Static helpers for formatting, for treating null-like strings as empty, and for formatting
 * playback times.
 */
package com.dravazo.damaitv.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    private StringUtils() {
    }

    /** 同 String.format */
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /** null、空串或"null"均视为空 */
    public static boolean equalsNull(String str) {
        // Example: "NULL" and "" are empty, " " is not.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /**
     * 秒数转为播放时间, 不足一小时为 mm:ss, 否则 HH:mm:ss
     */
    public static String formatTimeStr(int seconds) {
        // Example: 3725 seconds gives hour 1, minute 2, second 5, so "01:02:05"; 125 seconds gives
        // "02:05".
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }
}
