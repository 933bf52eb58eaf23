/*
 * ListView adapter that lists FirstClassBean category names, one TextView row each. getView reuses
 * the recycled row when given one. It also records the view it returned for each position in a
 * map, which getItemId reads.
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
import com.dravazo.damaitv.bean.FirstClassBean;

import java.util.HashMap;
import java.util.List;

public class FilmDetailListAdapter extends BaseAdapter {
	private Context mContext;
	private List<FirstClassBean> mFirstClassBeanList;
	HashMap<Integer, View> items=new HashMap<Integer, View>();
	
	public FilmDetailListAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public FilmDetailListAdapter(Context mContext, List<FirstClassBean> list) {
		this.mContext = mContext;
		mFirstClassBeanList = list;
	}
	
	public void setFilmListItemData(List<FirstClassBean> items){
		mFirstClassBeanList =items;
	}
	
	public FirstClassBean getFilmListItemData(int position){
		return mFirstClassBeanList.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return mFirstClassBeanList == null ? 0 : (!mFirstClassBeanList.isEmpty()) ? mFirstClassBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mFirstClassBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is that of the view last returned for this position, or 0 before any view has
		// been built for it. Recycled rows can make several positions share one view.
		return items.get(position) == null ? 0 : items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.film_detail_list_item, null);
		TextView channelText = ViewHolder.get(convertView, R.id.tv_film_list_item);
		channelText.setText(mFirstClassBeanList.get(position).getFirstclassName());
		items.put(position, convertView);
		return convertView;
	}

}
