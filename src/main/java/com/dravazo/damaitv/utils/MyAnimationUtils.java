/*
 * Fades a player control view to transparent over 500 ms.
 */
package com.dravazo.damaitv.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 播放器控制栏动画
 */
public class MyAnimationUtils {

    private static final int DURATION = 500;

    private MyAnimationUtils() {
    }

    /** 控制栏淡出到透明 (alpha 0) */
    public static void closeControlLayoutAlpha(View view) {
        // The fade starts from the view's current alpha, so a view that is already half faded does
        // not jump.
        ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f).setDuration(DURATION).start();
    }
}
