package com.dravazo.damaitv.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Linear sibling of GridVerticalLayoutManager/GridHorizontalLayoutManager: while the list is still
 * scrolling, a move along the list keeps focus where it is, so a held key does not skip items.
 */
public class TVLinearLayoutManager extends LinearLayoutManager {

    private RecyclerView mRecyclerView;

    public TVLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        boolean alongList = getOrientation() == VERTICAL
                ? direction == View.FOCUS_UP || direction == View.FOCUS_DOWN
                : direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
        if (alongList && mRecyclerView != null
                && mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
