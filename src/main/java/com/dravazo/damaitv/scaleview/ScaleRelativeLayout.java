package com.dravazo.damaitv.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout of the player controller; only declared there, nothing more is used.
 */
public class ScaleRelativeLayout extends RelativeLayout {

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
