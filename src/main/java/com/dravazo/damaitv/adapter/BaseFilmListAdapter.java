/*
 * Base pager adapter that splits a flat entity list into pages of a fixed number of slots and
 * builds one FilmPageItemView per page. The slot count, countPerPage, comes from the
 * FirstClassBean: 8 when it is null or its allow-associated flag is 0, and 10 when the flag is 1.
 * instantiateItem creates the page, wires the key and selection listeners and calls setViewData.
 * setViewData hands each filled slot to the subclass's inflateData and hides the rest, and
 * subclasses also supply clear and usually onClick.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.JiaoZiBaseEntity;
import com.dravazo.damaitv.view.pageItemView.FilmPageItemView;
import com.dravazo.damaitv.view.verticalViewPager.VerticalPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilmListAdapter<T extends JiaoZiBaseEntity> extends VerticalPagerAdapter implements View.OnClickListener {
	private final static String TAG = BaseFilmListAdapter.class.getSimpleName();

	/**
	 * Replaced by setData and extended by addData. Neither calls notifyDataSetChanged, so a change
	 * in getCount reaches the pager only when the caller notifies it.
	 */
	protected List<T> entities = new ArrayList<T>();
	/**
	 * The slot-0 view of the page most recently built by setViewData; each new page overwrites it.
	 */
	private View firstItem;

	public View getFirstItem() {
		return firstItem;
	}

	private FirstClassBean firstClassBean;
	protected FilmPageItemView.OnItemKeyListener onItemKeyListener;
	private Context mContext;
	protected FilmPageItemView.OnItemSelectedListener onItemSelectedListener;
	
	private int countPerPage = 0;

	public BaseFilmListAdapter(Context context, FirstClassBean firstClassBean, FilmPageItemView.OnItemKeyListener onItemKeyListener, FilmPageItemView.OnItemSelectedListener onItemSelectedListener) {
		mContext = context;
		this.onItemKeyListener = onItemKeyListener;
		this.onItemSelectedListener = onItemSelectedListener;
		this.firstClassBean = firstClassBean;
		if (firstClassBean == null || firstClassBean.getAllowAssociated() == 0) {
			countPerPage = 8;
		} else if (firstClassBean.getAllowAssociated() == 1) {
			countPerPage = 10;
		}
	}

	public void setData(List<T> list) {
		if (list != null) {
			// The list is kept by reference, so later addData and clear act on the caller's list.
			// A null argument leaves the current data in place.
			this.entities = list;
		}
	}

	public void addData(List<T> list) {
		if (list != null)
			this.entities.addAll(list);
	}

	public abstract void clear();

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		FilmPageItemView filmPagerItem = (FilmPageItemView) object;
		if (firstClassBean == null) {
			countPerPage = 8;
		}
		if (firstClassBean != null && firstClassBean.getAllowAssociated() == 0) {
			countPerPage = 8;
		} else if (firstClassBean != null && firstClassBean.getAllowAssociated() == 1) {
			countPerPage = 10;
		}
		for (int i = position * countPerPage, j = 0; i < (position + 1) * countPerPage; i++, j++) {
			filmPagerItem.getSubviewAt(j);
			Log.d(TAG, "destroyItem j = " + j +"  i =  " +i);
		}
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		// Built with the application context rather than mContext. The page view itself is
		// returned as the key object, which isViewFromObject relies on.
		FilmPageItemView itemView = new FilmPageItemView(DamaiTVApp.getInstance(), firstClassBean);
		container.addView(itemView);
		itemView.setOnItemKeyListener(onItemKeyListener);
		itemView.setOnItemSelectedListener(onItemSelectedListener);
		setViewData(itemView, position);
		return itemView;
	}

	private void setViewData(FilmPageItemView filmPagerItem, int position) {

		if (firstClassBean == null) {
			countPerPage = 8;
		}
		if (firstClassBean != null && firstClassBean.getAllowAssociated() == 0) {
			countPerPage = 8;
		} else if (firstClassBean != null && firstClassBean.getAllowAssociated() == 1) {
			countPerPage = 10;
		}
		// Page p covers entity indexes p*countPerPage up to (p+1)*countPerPage-1, with slot j
		// holding index i. With 8 per page and 17 entities, page 2 spans 16..23: slot 0 gets
		// entity 16 and slots 1..7 are hidden.
		for (int i = position * countPerPage, j = 0; i < (position + 1) * countPerPage; i++, j++) {
			View root = filmPagerItem.getSubviewAt(j);
			if (j == 0) {
				firstItem = root;
			}
			Log.d(TAG, "setViewData j = " + j +"  i =  " +i);
			if (entities.size() > i)
				inflateData(filmPagerItem, root, entities.get(i), i);
			else
				hideView(root);
		}
	}

	private void hideView(View root) {
		// INVISIBLE, not GONE, so empty slots keep their place in the page layout.
		root.setVisibility(View.INVISIBLE);
	}

	protected abstract void inflateData(FilmPageItemView filmPagerItem, View root, T item, int position);

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// countPerPage is set from the FirstClassBean at construction. For example, 17 entities at 8
		// per page gives ceil(2.125) = 3 pages, and the last page has one visible slot.
		double pageCount = (entities.size()*1.0d)/countPerPage;
		return (int)Math.ceil(pageCount);
	}

	@Override
	public void onClick(View v) {
	}

}
