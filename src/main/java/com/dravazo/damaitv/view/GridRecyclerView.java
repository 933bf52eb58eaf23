package com.dravazo.damaitv.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dravazo.damaitv.utils.GridVerticalLayoutManager;
import com.dravazo.damaitv.utils.SpacesItemDecoration;

/**
 * Grid counterpart of LinearRecyclerView: a vertical grid whose focus moves and centring are done
 * by GridVerticalLayoutManager.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManagerAndItemDecoration(Context context, int spanCount, int decorationSpace) {
        setLayoutManager(new GridVerticalLayoutManager(context, spanCount, this, true));
        // decorationSpace pixels right of and below every item
        addItemDecoration(new SpacesItemDecoration(new Rect(0, 0, decorationSpace, decorationSpace)));
    }
}
