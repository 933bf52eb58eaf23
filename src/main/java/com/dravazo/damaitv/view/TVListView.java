/*
 * A ListView for key-driven screens that puts back the row that was selected before focus left
 * once focus returns, rather than the row the base class would pick.
 */
package com.dravazo.damaitv.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

public class TVListView extends ListView {

    public TVListView(Context context) {
        super(context);
    }

    public TVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        // keep the previously selected row when focus comes back
        int selection = getSelectedItemPosition();
        // The position is read before this call because the base class may change the selection
        // while it handles the focus change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setSelection(selection);
        }

    }
}
