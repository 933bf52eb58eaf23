/*
 * Caches child lookups in a SparseArray stored as the root view's tag. Each id goes through
 * findViewById once, and later calls return the cached view.
 */
package com.dravazo.damaitv.adapter.viewholder;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public static  <T extends View> T get(View view, int id) {
        // Any non-null tag must already be a SparseArray, or this cast fails.
        SparseArray viewHolderMap = (SparseArray)view.getTag();
        if(viewHolderMap == null) {
            viewHolderMap = new SparseArray();
            view.setTag(viewHolderMap);
        }

        Object childView = viewHolderMap.get(id);
        if(childView == null) {
            childView = view.findViewById(id);
            viewHolderMap.put(id, childView);
        }

        return (T) childView;
    }
}
