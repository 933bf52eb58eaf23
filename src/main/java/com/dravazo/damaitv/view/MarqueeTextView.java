package com.dravazo.damaitv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行标题, 只在所在的 item 获得焦点时滚动 (marquee)
 */
public class MarqueeTextView extends TextView {

    private boolean mIsInFocusView = false;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The item, not this text, holds the focus, so the item tells it when to scroll.
     */
    public void setIsInFocusView(boolean isInFocusView) {
        mIsInFocusView = isInFocusView;
        setSelected(isInFocusView);
    }

    @Override
    public boolean isFocused() {
        return mIsInFocusView;
    }
}
