/*
 * Logs a URL with its response through Log.d, splitting responses longer than LOG_MAXLENGTH
 * characters into consecutive chunks of at most that length.
 */
package com.dravazo.damaitv.utils;

import android.util.Log;

public class LogUtil {

    /**
     * 日志打印
     * @param tag  TAG
     * @param url  访问的URL
     * @param response 返回数据
     */
    public static void comPleteLog(String tag, String url, String response) {
        int index=0;
        int maxLength=LOG_MAXLENGTH;
        if (response.length()> maxLength) {
            // maxLength is the end index of the next chunk: 4500 characters log [0,2000), then
            // [2000,4000), then [4000,4500). A null response throws NullPointerException.
            while (true) {
                if (response.length() > maxLength) {
                    String log = response.substring(index, maxLength);
                    Log.d(tag,"jsonUrl ::  " + url + "    response == " + log);
                    index = maxLength;
                    maxLength = maxLength + LOG_MAXLENGTH;
                } else {
                    Log.d(tag, "jsonUrl ::  " + url + "    response == " + response.substring(index, response.length()));
                    break;
                }
            }
        } else {
            Log.d(tag,"jsonUrl ::  " + url + "    response == " + response);
        }
    }

    private static int LOG_MAXLENGTH = 2000;
}
