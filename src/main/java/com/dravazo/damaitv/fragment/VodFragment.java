/*
 * Shows the VOD home page as a vertical, single-column RecyclerView in which each row is one
 * first-level category with its first albums. After the view is inflated, loading waits 500 ms on
 * a Handler. initData then pairs VodProvider's category list with its album lists by index, trims
 * each row to at most 11 albums, and stores the rows in a SparseArray keyed by that index for
 * VodMianRecyclerviewAdapter. The adapter is set only when at least one row was built.
 */
package com.dravazo.damaitv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.VodMianRecyclerviewAdapter;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.VideoAllTagEntity;
import com.dravazo.damaitv.dataprovider.VodProvider;
import com.dravazo.damaitv.utils.ContextProvider;
import com.dravazo.damaitv.utils.GridVerticalLayoutManager;
import com.dravazo.damaitv.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播Fragment: 每个一级分类一行, 每行最多11个专辑(第11个为"更多")
 */
public class VodFragment extends Fragment {
	private static final String TAG = "VodFragment";
	private Context mContext;
	private RecyclerView list;
	protected SparseArray<VideoAllTagEntity> listAllData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the application context rather than the hosting Activity, so the layout manager and
		// the adapter are given a context that is not tied to the Activity's lifecycle.
		mContext = ContextProvider.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_context_live,
				container, false);
		list = (RecyclerView) contentView.findViewById(R.id.lv_main_list);
		// A span count of 1 gives one category per row.
		GridVerticalLayoutManager manager = new GridVerticalLayoutManager(
				mContext, 1, list, true);
		manager.setOrientation(GridVerticalLayoutManager.VERTICAL);
		// The Rect is passed as left 1, top 0, right 1, bottom 1 around each row.
		list.addItemDecoration(new SpacesItemDecoration(new Rect(1, 0, 1, 1)));
		list.setLayoutManager(manager);
		// Called only after list is assigned, because initData later sets the adapter on it.
		loadVodData();
		return contentView;
	}

	private void loadVodData() {
		// new Handler() binds to the looper of the calling thread, here the main thread, so
		// initData runs on the UI thread about 500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	/**
	 * 行号即 VodProvider 中分类的下标, "更多"把它作为 itemId 传给 VodFullActivity, 所以不跳过任何分类
	 */
	private void initData() {
		listAllData = new SparseArray<VideoAllTagEntity>();
		List<FirstClassBean> firstClassList = VodProvider.getInstance().getFirstClassData();
		List<List<AlbumBean>> vodList = VodProvider.getInstance().getVodData();
		// Pairs the two lists by index and stops at the shorter one; for example, 5 categories and
		// 4 album lists give 4 rows, and the fifth category gets no row.
		for (int i = 0; i < Math.min(firstClassList.size(), vodList.size()); i++) {
			FirstClassBean firstClassBean = firstClassList.get(i);
			List<AlbumBean> albums = vodList.get(i);
			// Copies at most 11 albums into a new list, so the row does not share a subList view
			// with the provider's list; 15 albums give items 0 to 10, and 7 albums give all 7.
			List<AlbumBean> pageContent = new ArrayList<AlbumBean>(
					albums.subList(0, Math.min(11, albums.size())));
			VideoAllTagEntity entity = new VideoAllTagEntity();
			entity.setFirstClassBean(firstClassBean);
			entity.setFirstclassId(firstClassBean.getFirstclassId());
			entity.setFirstclassName(firstClassBean.getFirstclassName());
			entity.setPageContent(pageContent);
			listAllData.put(i, entity);
		}
		Log.i(TAG, "listAllData " + listAllData.size());
		// An empty provider leaves the list with no adapter at all.
		if (listAllData.size() > 0) {
			list.setAdapter(new VodMianRecyclerviewAdapter(listAllData, mContext, false, null));
		}
	}
}
