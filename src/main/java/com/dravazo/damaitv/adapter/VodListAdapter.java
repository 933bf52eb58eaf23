/*
 * Backs a vertical list of hot-word names, one row per HotWordsBean, using the
 * film_detail_list_item layout. getView fills the title and records the view for each position.
 * getItemId returns that view's id, or 0 before the position has been built.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.viewholder.ViewHolder;
import com.dravazo.damaitv.bean.HotWordsBean;

import java.util.HashMap;
import java.util.List;

/**
 * vod 列表适配器
 */

public class VodListAdapter extends BaseAdapter {

    private List<HotWordsBean> mHotWordList;
    private Context mContext;
    /**
     * Maps each position to the last view returned for it; recycling can put one view under
     * several positions.
     */
    HashMap<Integer, View> items = new HashMap<Integer, View>();

    public VodListAdapter(Context context, List<HotWordsBean> hotWordsBean) {
        super();
        this.mContext = context;
        this.mHotWordList = hotWordsBean;
    }

    /**
     * Swaps the reference only; call notifyDataSetChanged to redraw.
     */
    public void setVodListItemData(List<HotWordsBean> hotWordsBean) {
        this.mHotWordList = hotWordsBean;
    }

    @Override
    public int getCount() {
        return mHotWordList != null && !mHotWordList.isEmpty() ? mHotWordList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does no null check, so a null list throws here.
        return mHotWordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        long itemid = 0;
        if (items.get(position) != null)
            itemid = items.get(position).getId();
        return itemid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.film_detail_list_item, null);

        }

        TextView listTitle = ViewHolder.get(convertView, R.id.tv_film_list_item);
        listTitle.setText(mHotWordList.get(position).getWordName());
        items.put(position, convertView);

        return convertView;
    }


}
