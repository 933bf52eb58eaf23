/*
 * Fills each slot of a vertical film pager page with an album's picture and name, and on a click
 * fetches that album's full detail and opens DetailActivity with it. inflateData stores the
 * AlbumBean on the slot view so onClick can read its id back. The request goes through the shared
 * AlbumDetailProvider, and the listener here starts the activity once a non-null bean arrives.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.dataprovider.AlbumDetailProvider;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.view.MarqueeTextView;
import com.dravazo.damaitv.view.pageItemView.FilmPageItemView;

public class AlbumContentListItemAdapter extends BaseFilmListAdapter<AlbumBean> {
	private Context mContext;

	public AlbumContentListItemAdapter(Context context, FirstClassBean firstClassBean, FilmPageItemView.OnItemKeyListener onItemKeyListener, FilmPageItemView.OnItemSelectedListener onItemSelectedListener) {
		super(context, firstClassBean, onItemKeyListener, onItemSelectedListener);
		// Kept separately from the base class's private copy because startVideoDetail needs it to
		// build and start the Intent.
		mContext = context;
	}

	@Override
	public void clear() {
		entities.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Refresh the drawing cache of the enclosing pager, then load the album detail
		View baseFilmPager=(View)v.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
		baseFilmPager.destroyDrawingCache();
		baseFilmPager.buildDrawingCache();
		// The tag was set by inflateData under R.id.tag_listview_entity. Walking seven parents up
		// relies on the slot's exact nesting depth inside the pager.
		getAlbumBean(((AlbumBean)v.getTag(R.id.tag_listview_entity)).getAlbumId());
	}

	@Override
	protected void inflateData(FilmPageItemView filmPagerItem, View root, AlbumBean item, int position) {
		root.setTag(R.id.tag_listview_entity, item);
		root.setTag(R.id.tag_listview_item_position, position);
		root.setOnClickListener(this);
		root.setVisibility(View.VISIBLE);
		ImageView snapshot = filmPagerItem.getImageView(root);
		MarqueeTextView title = filmPagerItem.getTitleTextView(root);
		
		// A new loader is built for each slot. It fades in over 300 ms and shows bg_default both
		// while loading and when the load fails.
		DisplayImageUtil displayImageUtil =  new DisplayImageUtil.Builder().setDuration(300).setLoadingImage(R.drawable.bg_default).setErrorImage(R.drawable.bg_default).build();
		displayImageUtil.displayImage(item.getPicUrl(), snapshot);
		
		title.setText(item.getAlbumName());
	}
    
    private void getAlbumBean(int albumId){
    	AlbumDetailProvider.getInstance().getAlbumDetail(albumId);
    	AlbumDetailProvider.getInstance().setListener(mAlbumDetailListener);
    }
    
    private AlbumDetailProvider.Listener mAlbumDetailListener=new AlbumDetailProvider.Listener() {
		
		@Override
		public void update(AlbumBean bean) {
			// A null result is ignored, so a failed lookup leaves the screen unchanged.
			if (bean!=null) {
				startVideoDetail(bean);
			}
		}
	};
	
	private void startVideoDetail(AlbumBean bean){
		Intent intent=new Intent(mContext, DetailActivity.class);
		Bundle bundle=new Bundle();
		// NEW_TASK lets startActivity work even when mContext is not an Activity. The bean travels
		// as a Serializable extra under the key "AlbumBean".
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bundle.putSerializable("AlbumBean", bean);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
