/*
 * Gives every RecyclerView item the same four offsets.
 */
package com.dravazo.damaitv.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给每个 item 加上相同的上下左右间隔
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect space;

    public SpacesItemDecoration(Rect space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // set(Rect) copies the four values into outRect (left, top, right, bottom), so the stored
        // space Rect is never changed.
        outRect.set(space);
    }
}
