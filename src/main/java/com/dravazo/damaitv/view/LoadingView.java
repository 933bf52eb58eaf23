/*
 * A frame that holds one spinning ProgressBar centred in it. Callers show or hide the whole view.
 */
package com.dravazo.damaitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载/缓冲提示: 居中的转圈 ProgressBar, 由调用者显示或隐藏
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar keeps its own wrap-content size and Gravity.CENTER places it in the middle of
        // the frame.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
