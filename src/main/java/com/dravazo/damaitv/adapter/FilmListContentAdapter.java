/*
 * Pager adapter for a film list. Each filled slot of a FilmPageItemView gets its AlbumBean and
 * position as tags, this adapter as click listener, and the album picture loaded into its image
 * view. A click walks nine parents up from the slot and rebuilds that view's drawing cache. clear
 * empties the shared entity list and notifies the pager.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.view.pageItemView.FilmPageItemView;

public class FilmListContentAdapter extends BaseFilmListAdapter<AlbumBean> {

	private int cid;

	public FilmListContentAdapter(Context context, int cid, FirstClassBean firstClassBean, FilmPageItemView.OnItemKeyListener onItemKeyListener, FilmPageItemView.OnItemSelectedListener onItemSelectedListener) {
		super(context, firstClassBean, onItemKeyListener, onItemSelectedListener);
		this.cid = cid;
	}

	@Override
	public void clear() {
		entities.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Nine levels relies on the slot's exact nesting depth inside the pager.
		View baseFilmPager=(View)v.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent();
		baseFilmPager.destroyDrawingCache();
		baseFilmPager.buildDrawingCache();
		baseFilmPager.getDrawingCache();
	}

	@Override
	protected void inflateData(FilmPageItemView filmPagerItem, View root, AlbumBean item, int position) {
		root.setTag(R.id.tag_listview_entity, item);
		root.setTag(R.id.tag_listview_item_position, position);
		root.setOnClickListener(this);
		root.setVisibility(View.VISIBLE);
		ImageView snapshot = filmPagerItem.getImageView(root);
		filmPagerItem.getCornerView(root);
		
		// Fades in over 300 ms, with bg_default shown while loading and on error.
		DisplayImageUtil displayImageUtil =  new DisplayImageUtil.Builder().setDuration(300).setLoadingImage(R.drawable.bg_default).setErrorImage(R.drawable.bg_default).build();
		displayImageUtil.displayImage(item.getPicUrl(), snapshot);
		
		filmPagerItem.getTitleTextView(root);
	}
}
