/*
 * Closes streams without throwing; a null argument is ignored.
 */
package com.dravazo.damaitv.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流工具类
 */
public class CloseUtils {

    private CloseUtils() {
    }

    /** 关闭流, 可为 null, 忽略异常 */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // An IOException from close is printed and then dropped.
                e.printStackTrace();
            }
        }
    }
}
