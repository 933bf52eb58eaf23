/*
 * Supplies an adapter-backed list of date strings, each row showing the string minus its first
 * five characters next to the timezone_bj label. getView inflates time_list_item only when no
 * recycled view is given, caching its two TextViews in a ViewHolder stored under a keyed tag. On
 * every call it rebinds the text, size and background.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravazo.damaitv.R;

import java.util.ArrayList;
import java.util.List;

public class ReviewTimeListAdapter extends BaseAdapter {
    private final static String TAG = ReviewTimeListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Replaced by the constructor argument; if that is null, getCount is 0 and getItem returns
     * null.
     */
    private List<String> dataList = new ArrayList<String>();

    public ReviewTimeListAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size return null instead of throwing.
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated with a null parent, so the row's layout params are set explicitly further
            // down.
            convertView = LayoutInflater.from(context).inflate(R.layout.time_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_timelist_date);
            holder.timeZone = (TextView) convertView.findViewById(R.id.tv_timelist_timezone);
            // Stored under a keyed tag so the plain tag slot stays free for the list set just
            // after.
            convertView.setTag(R.layout.time_list_item, holder);
        }
        // The plain tag is overwritten on each bind with the whole list, not the row's own item.
        convertView.setTag(dataList);
        ViewHolder holder = (ViewHolder) convertView.getTag(R.layout.time_list_item);
        String reviewDate = dataList.get(position);
        // substring(5) drops the first five characters, e.g. "abcdefghij" shows as "fghij"; a
        // string shorter than five characters throws StringIndexOutOfBoundsException.
        holder.date.setText(reviewDate.substring(5));
        Log.i(TAG, "holder.date" + reviewDate.substring(5));
        holder.timeZone.setText(context.getResources().getString(R.string.timezone_bj));
        int ITEM_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.time_item_height);
        int ITEM_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.time_item_width);
        // Width and height come in pixels from dimension resources, and LinearLayout params are
        // applied whatever the parent's type.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        // Resource 0 clears any background left on a recycled view.
        convertView.setBackgroundResource(0);
        return convertView;
    }

    class ViewHolder {
        public TextView date;
        public TextView timeZone;

    }

}
