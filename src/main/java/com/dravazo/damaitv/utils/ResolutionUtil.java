/*
 * Scales sizes linearly from the 1280-wide design to the real screen width.
 */
package com.dravazo.damaitv.utils;

/**
 * 按 1280x720 设计稿的尺寸换算为屏幕像素, 如 1920 宽的屏幕上 640 -> 960
 */
public class ResolutionUtil {

    private static final float DESIGN_WIDTH = 1280f;

    private ResolutionUtil() {
    }

    public static int dip2pxs(float value) {
        int screenWidth = ContextProvider.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel; for
        // example 1 on a 1920 screen is 1.5 + 0.5, which gives 2.
        return (int) (value * screenWidth / DESIGN_WIDTH + 0.5f);
    }

    public static int dip2pxs(int value) {
        return dip2pxs((float) value);
    }
}
