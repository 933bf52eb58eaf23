/*
 * Backs a vertical list of channel-type names taken from LiveBean items. getCount collapses the
 * list to a single row when its first two items share a type name, and otherwise shows every item.
 * getView fills the title view and records the view in a position map that getItemId reads.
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
import com.dravazo.damaitv.bean.LiveBean;

import java.util.HashMap;
import java.util.List;

/**
 * 二级分类 竖直列表
 */

public class SecondDetailListAdapter extends BaseAdapter {

    private List<LiveBean> mLiveBean;
    private Context mContext;
    /**
     * Holds the last view built for each position; a recycled view can sit under several positions
     * at once.
     */
    HashMap<Integer, View> items = new HashMap<Integer, View>();

    /**
     * With no data, getCount returns 0 until setFilmListItemData is called.
     */
    public SecondDetailListAdapter(Context context) {
        super();
        this.mContext = context;
    }


    public SecondDetailListAdapter(Context context, List<LiveBean> liveBean) {
        super();
        this.mContext = context;
        this.mLiveBean = liveBean;
    }

    /**
     * Only swaps the reference; the list redraws only after notifyDataSetChanged.
     */
    public void setFilmListItemData(List<LiveBean> liveBeans) {
        this.mLiveBean = liveBeans;
    }

    public LiveBean getFilmListItemData(int position) {
        return mLiveBean.get(position);
    }

    @Override
    public int getCount() {
        // Example: names A, A, B give a count of 1, while A, B, A give 3, since only the first two
        // are compared.
        if (mLiveBean != null && mLiveBean.size() > 1 && mLiveBean.get(0).getChannelTypeName().equals(mLiveBean.get(1).getChannelTypeName())) {
            return 1;
        }

        return mLiveBean != null && !mLiveBean.isEmpty() ? mLiveBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLiveBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is that of the view last stored for this position by getView, or 0 if none is
        // stored yet.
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
        listTitle.setText(mLiveBean.get(position).getChannelTypeName());
        items.put(position, convertView);

        return convertView;
    }
}
