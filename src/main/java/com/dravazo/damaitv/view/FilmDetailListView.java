package com.dravazo.damaitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * Side list of MoreDetailActivity. It remembers whether focus left it through the top edge, that
 * is by UP on the first row.
 */
public class FilmDetailListView extends ListView {

    private boolean mLoseFocusFromTop = false;

    public FilmDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Set before focus moves, and recomputed on every key, so it tells the last key only.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mLoseFocusFromTop = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    && getSelectedItemPosition() == 0;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isLoseFocusFromTop() {
        return mLoseFocusFromTop;
    }

    public void resetLostFocusFromTop() {
        mLoseFocusFromTop = false;
    }
}
