/*
 * Shows a TV screen with a category list and a four-column album grid for the first-class column
 * passed in the intent. The allowAssociated value picks one of two modes. When it equals 1, albums
 * for the column are fetched page by page through the handler and appended to the grid. Otherwise
 * hot words become the categories, and picking one fetches its content; an empty result falls back
 * to the arranged album list at mItemId. Provider callbacks and handler messages all write
 * mRecyclerList, which the grid adapter reads directly, so changes to it are followed by notify
 * calls.
 */
package com.dravazo.damaitv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.FullRecyclerAdapter;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.HotWordsBean;
import com.dravazo.damaitv.bean.HotWordsContentBean;
import com.dravazo.damaitv.dataprovider.AlbumDetailProvider;
import com.dravazo.damaitv.dataprovider.HotWordsProvider;
import com.dravazo.damaitv.dataprovider.VodProvider;
import com.dravazo.damaitv.view.GridRecyclerView;
import com.dravazo.damaitv.view.TVListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播全部界面
 * 
 */
public class VodFullActivity extends Activity {
	private final String TAG = VodFullActivity.class.getSimpleName();
    /** 上下文*/
	private Context mContext;
	/** 一级栏目实体*/
	private FirstClassBean mFirstClassBean;
	/** 分类列表*/
	private TVListView mTypeListView;
	/** 内容列表*/
	private GridRecyclerView mContentView;
	/**
	 * Wraps mRecyclerList itself, so any mutation of that list must be followed by a notify call
	 * before the grid redraws correctly.
	 */
	private FullRecyclerAdapter mFullRecyclerAdapter;
	/** 加载图标*/
	private ProgressBar mLoadingBar;
	/** 当前选中分类索引*/
	private int mCurrTypeIndex = 0;
	/** 获取的专辑列表*/
	private List<AlbumBean> mAlbumList = new ArrayList<AlbumBean>();
	/** 获取的热词列表*/
	private List<HotWordsBean> mHotWordsList = new ArrayList<HotWordsBean>();
	/** 获取的热词内容列表*/
	private List<HotWordsContentBean> mHotWordsContentList = new ArrayList<HotWordsContentBean>();
	/** 分类列表*/
	private List<String> mTypeList = new ArrayList<String>();
	/** 展示专辑数据列表*/
	private List<Map<String, String>> mRecyclerList = new ArrayList<Map<String, String>>();
	/** 待获取的专辑*/
	private int mRemainAlbumCount = 0;
	/** 是否允许关联*/
	int mAllowAssociated = 0;
	/** 一级栏目id*/
	int mFirstClassId = 0;
	/** 专辑页码*/
	int mPageNo = 0;
	/** 编排数据列表*/
	private List<List<AlbumBean>> mVodList = new ArrayList<List<AlbumBean>>();
	/** 获取数据是否成功*/
	private boolean isSuccess = false;
	/** 是否获取到焦点*/
	private boolean isFocus = false;
	/** 编排数据列表中的索引*/
	private int mItemId;
	/** 更新专辑*/
	private final int MSG_UPDATE_ALBUM = 0;
	/** 更新热词*/
	private final int MSG_UPDATE_HOTWORD = 1;
	/** 更新热词内容*/
	private final int MSG_UPDATE_HOTWORD_CONTENT = 2;
	/**
	 * Created with no Looper, so it binds to the thread building the activity, and each fetch
	 * request below starts on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_ALBUM) {
				Log.d(TAG, "mHandler----------------------->MSG_UPDATE_ALBUM");
				if (mFirstClassBean != null) {
					// Pages of 100 are taken from mRemainAlbumCount. For a count of 250 starting
					// at page 1, the first message leaves 150 and requests page 1. The next leaves
					// 50 and requests page 2. The third requests page 3 and leaves 0, which ends
					// the chain. A count of exactly 100 goes straight to the second branch.
					if (mRemainAlbumCount > 100) {
						mRemainAlbumCount = mRemainAlbumCount - 100;
						VodProvider.getInstance().getAlbumList(mAllowAssociated, mFirstClassId, 100, mPageNo);
						mPageNo += 1;
					} else if (mRemainAlbumCount > 0) {// 不足100个专辑直接获取完毕
						mRemainAlbumCount = 0;
						VodProvider.getInstance().getAlbumList(mAllowAssociated, mFirstClassId, 100, mPageNo);
					}
				}

			} else if (msg.what == MSG_UPDATE_HOTWORD) {
				Log.d(TAG, "mHandler----------------------->MSG_UPDATE_HOTWORD");
				// Reads mFirstClassBean without a check; this message is sent only from loadData
				// inside its non-null branch.
				mHotWordsList.clear();
				HotWordsProvider.getInstance().getHotWordsList(mFirstClassBean.getFirstclassId());

			} else if (msg.what == MSG_UPDATE_HOTWORD_CONTENT) {
				Log.d(TAG, "mHandler----------------------->MSG_UPDATE_HOTWORD_CONTENT");
				mHotWordsContentList.clear();
				// mCurrTypeIndex must index mHotWordsList here; this message is sent only after a
				// selection change in hot-word mode, once the hot-word list has filled the
				// category view.
				int wordId = mHotWordsList.get(mCurrTypeIndex).getWordId();
				HotWordsProvider.getInstance().getHotWordsContentByPremiere(wordId, 1, 100);
				mLoadingBar.setVisibility(View.VISIBLE);
			}

		}

	};

	/** 热词监听器*/
	HotWordsProvider.HotWordsListener mHotWordsListener = new HotWordsProvider.HotWordsListener() {

		@Override
		public void update(int cid, List<HotWordsBean> hotWords) {
			// A null or empty result keeps the previous categories. A non-empty one replaces
			// mHotWordsList by reference and rebuilds the names.
			Log.e(TAG, "[cid] = " + cid + "   [HotWordList] = " + hotWords);
			if (hotWords != null && hotWords.size() > 0) {
				mHotWordsList = hotWords;
				mTypeList.clear();
				for (HotWordsBean hotWordsBean : mHotWordsList) {
					mTypeList.add(hotWordsBean.getWordName());
				}
				mTypeListView.setAdapter(new ListAdapter(mContext, mTypeList));
				mTypeListView.requestFocus();
				// Resetting the index before setSelection means selecting row 0 matches it in
				// onItemSelected, so no content fetch starts. The grid keeps the arranged list.
				mCurrTypeIndex = 0;
				mTypeListView.setSelection(mCurrTypeIndex);
			} 

		}
	};

	/** 专辑监听器*/
	VodProvider.AlbumListener mAlbumListener = new VodProvider.AlbumListener() {

		@Override
		public void update(int allowAssociated, int cid, List<AlbumBean> classList) {
			Log.d(TAG, "AlbumListener------------------->id = " + cid);
			// An empty or null block is dropped entirely, and since the next page is scheduled
			// only below, paging also stops there.
			if (classList != null && classList.size() > 0) {
				isSuccess = true;
				Log.d(TAG, "AlbumListener------------------->classList.size() = " + classList.size());
				mLoadingBar.setVisibility(View.GONE);
				mAlbumList.addAll(classList);
				Log.d(TAG, "AlbumListener------------------->mAlbumList.size() = " + mAlbumList.size());
				if (isAllowAssociated()) {
					Log.i(TAG, "isAllowAssociated");
					// Appending starts at the grid's current size. A first block of 100 gives
					// start 0 and a full refresh. A second block of 100 gives start 100 and
					// inserts positions 100 to 199.
					int recyclerStartPosition = mRecyclerList.size();
					Log.i(TAG, "recyclerStartPosition:" + recyclerStartPosition);
					for (int i = recyclerStartPosition; i < mAlbumList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("image", mAlbumList.get(i).getPicUrl());
						map.put("title", mAlbumList.get(i).getAlbumName());
						mRecyclerList.add(map);
					}
					Log.d(TAG, "AlbumListener------------------->mAlbumList.size() = " + mRecyclerList.size());
					// The first block replaces the whole grid; later blocks insert only the
					// appended range.
					if (recyclerStartPosition == 0) {
						mFullRecyclerAdapter.notifyDataSetChanged();
					} else {
						mFullRecyclerAdapter.notifyItemRangeInserted(recyclerStartPosition, mAlbumList.size()
								- recyclerStartPosition);
					}
				} else {
					// In hot-word mode the fetched albums still go into mAlbumList, but the grid
					// copies the arranged list from its current size onward. Once that list is
					// fully shown, later blocks add nothing.
					int recyclerStartPosition = mRecyclerList.size();
					for (int i = recyclerStartPosition; i < mVodList.get(mItemId).size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("image", mVodList.get(mItemId).get(i).getPicUrl());
						map.put("title", mVodList.get(mItemId).get(i).getAlbumName());
						mRecyclerList.add(map);
					}
					if(recyclerStartPosition == 0){
					    mFullRecyclerAdapter.notifyDataSetChanged();
					}else{
					    mFullRecyclerAdapter.notifyItemRangeInserted(recyclerStartPosition,mVodList.get(mItemId).size()-recyclerStartPosition);
					}
				}
				// The next page is requested one second after a non-empty block, and only while
				// pages remain.
				if (mRemainAlbumCount > 0) {
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ALBUM,1000);
				}
			}
		}
	};

	/** 热词内容监听器*/
	HotWordsProvider.HotWordsContentListener mHotWordsContentListener = new HotWordsProvider.HotWordsContentListener() {

		@Override
		public void update(int cid, List<HotWordsContentBean> contentList) {
			// Set even for an empty result, unlike the album listener.
			isSuccess = true;
			Log.d(TAG, "HotWordsContentListener------------------->id = " + cid);
			mLoadingBar.setVisibility(View.GONE);
			// Non-empty content replaces the whole grid rather than appending.
			if (contentList != null && contentList.size() > 0) {
				mHotWordsContentList.clear();
				Log.d(TAG, "HotWordsContentListener------------------->hotWordsContentList.size = " + contentList.size());
				mHotWordsContentList.addAll(contentList);
				mRecyclerList.clear();
				for (int i = 0; i < mHotWordsContentList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("image", mHotWordsContentList.get(i).getContentPic());
					map.put("title", mHotWordsContentList.get(i).getContentName());
					mRecyclerList.add(map);
				}
				mFullRecyclerAdapter.notifyDataSetChanged();
			} else {
				// Empty content restores the arranged list for mItemId, provided the provider
				// holds any arranged data.
				mRecyclerList.clear();
				if (mVodList.size() > 0) {
					for (int i = 0; i < mVodList.get(mItemId).size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("image", mVodList.get(mItemId).get(i).getPicUrl());
						map.put("title", mVodList.get(mItemId).get(i).getAlbumName());
						mRecyclerList.add(map);
					}
					mFullRecyclerAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_live_vod_full);
		initView();
		// initView must come first, because loadData and the callbacks it triggers use the list,
		// loading bar and adapter created there.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops further page requests. Detaching listeners stops
		// provider callbacks from reaching this activity's views.
		mHandler.removeCallbacksAndMessages(null);
		VodProvider.getInstance().clearAlbumListener();
		HotWordsProvider.getInstance().setHotWordsListener(null);
		HotWordsProvider.getInstance().setHotWordsContentListener(null);
	}

	/** 初始化布局*/
	private void initView() {
		mLoadingBar = (ProgressBar) findViewById(R.id.loading);
		mTypeListView = (TVListView) findViewById(R.id.type_list);
		mTypeListView.setFocusable(true);

		// 列表是否可以Item内容获得焦点(设为true,才有Item获得焦点时的效果),不是获得焦点
		mTypeListView.setItemsCanFocus(true);
		// 设置平滑滚动条
		mTypeListView.setSmoothScrollbarEnabled(true);
		mTypeListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "[mTypeListView]onItemSelected:position------------------------->" + position);
				// Re-selecting the current row does nothing. Removing the pending message before
				// re-sending debounces scrolling: only the row still selected after 500 ms
				// triggers a content fetch.
				if (mCurrTypeIndex != position) {
					mCurrTypeIndex = position;
					if (!isAllowAssociated()) {
						mHandler.removeMessages(MSG_UPDATE_HOTWORD_CONTENT);
						mHandler.sendEmptyMessageDelayed(MSG_UPDATE_HOTWORD_CONTENT,500);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mTypeListView.requestFocus();

		mContentView = (GridRecyclerView) findViewById(R.id.content_list);
		// 设置布局管理器
		mContentView.setLayoutManagerAndItemDecoration(mContext, 4, 0);
		// Focus entering the grid is passed to its first child. isFocus records whether the grid
		// holds focus, for dispatchKeyEvent.
		mContentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(TAG, "[mContentView]onFocusChange------------------------->" + hasFocus);
				if (hasFocus == true) {
					isFocus = true;
					if (mContentView.getChildCount() > 0) {
						mContentView.getChildAt(0).requestFocus();
					}
				} else {
					isFocus = false;
					Log.d(TAG, "[mContentView]onFocusChange------------------------->" + hasFocus);
				}
			}
		});
		// The adapter receives this same list instance, so the listeners' later edits show up
		// through it.
		mRecyclerList.clear();
		mFullRecyclerAdapter = new FullRecyclerAdapter(mContext, R.layout.live_vod_full_recycler_item, mRecyclerList);
		// 设置Adapter
		mContentView.setAdapter(mFullRecyclerAdapter);

		// 单击事件与焦点变化的处理
		mFullRecyclerAdapter.setOnItemClickListener(mFullRecyclerAdapterOnItemClickListener);
		mFullRecyclerAdapter.setOnFocusChangeListener(mFullRecyclerAdapterOnFocusChangeLister);

	}

	/** 加载数据*/
	private void loadData() {
		// The intent must carry extras; a missing "itemId" reads as 0.
		mFirstClassBean = (FirstClassBean) getIntent().getSerializableExtra("firstClassBean");
		mItemId = getIntent().getExtras().getInt("itemId");
		Log.i(TAG, " mFirstClassBean "+(mFirstClassBean != null ? mFirstClassBean.getFirstclassName() : null)+" mItemId "+mItemId);
		// Replaces the field's initial empty list with the provider's arranged data, indexed later
		// by mItemId.
		mVodList = VodProvider.getInstance().getVodData();
		if (mFirstClassBean != null) {
			mAlbumList.clear();
			mRecyclerList.clear();
			mAllowAssociated = mFirstClassBean.getAllowAssociated();
			mFirstClassId = mFirstClassBean.getFirstclassId();
			mRemainAlbumCount = mFirstClassBean.getCount();
			Log.d(TAG, "loadData----------------mRemainAlbumCount = " + mRemainAlbumCount);
			// Page numbers start at 1, and the handler advances them.
			mPageNo = 1;

			// Listeners are registered before any message is posted. sendEmptyMessage queues
			// rather than runs, so requests start after onCreate returns.
			VodProvider.getInstance().setAlbumListener(mAlbumListener);
			HotWordsProvider.getInstance().setHotWordsListener(mHotWordsListener);
			HotWordsProvider.getInstance().setHotWordsContentListener(mHotWordsContentListener);
			if (!isAllowAssociated()) {
				mHandler.sendEmptyMessage(MSG_UPDATE_HOTWORD);
				mHandler.sendEmptyMessage(MSG_UPDATE_ALBUM);
			} else {
				// With association the list has one category, the column's own name.
				mTypeList.clear();
				mTypeList.add(mFirstClassBean.getFirstclassName());
				isAllEmptyNotAllowAssociated();
				mTypeListView.setAdapter(new ListAdapter(mContext, mTypeList));
				mCurrTypeIndex = 0;
				// A count of 0 is treated as 100, so one page is still requested.
				if (mRemainAlbumCount == 0) {
					mRemainAlbumCount = 100;
				}
				mTypeListView.setSelection(mCurrTypeIndex);
				mHandler.sendEmptyMessage(MSG_UPDATE_ALBUM);
			}
			mLoadingBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tracks focus on individual grid items, alongside the grid's own focus listener.
	 */
	FullRecyclerAdapter.OnFocusChangeListener mFullRecyclerAdapterOnFocusChangeLister = new FullRecyclerAdapter.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, int position, boolean hasFocus) {
			if (hasFocus == true) {
				isFocus = true;
				Log.i(TAG, " onFocusChange " + hasFocus+"  isFocus "+isFocus);
			} else {
				isFocus = false;
				Log.i(TAG, " onFocusChange2 " + hasFocus+"  isFocus "+isFocus);
			}
		}
	};
	FullRecyclerAdapter.OnItemClickListener mFullRecyclerAdapterOnItemClickListener = new FullRecyclerAdapter.OnItemClickListener() {

		@Override
		public void onItemLongClick(View view, int position) {

		}

		@Override
		public void onItemClick(View view, int position) {
			// Hot-word mode, other than the first category with no content: the album id comes
			// from the loaded content at that position, or from the arranged list when no content
			// is loaded. The detail screen opens only after the provider returns a non-null album.
			if (!isAllEmptyNotAllowAssociated() && !isAllowAssociated()){
				int albumId ;
				if (mHotWordsContentList.size() > 0) {
					albumId =  Integer.valueOf(mHotWordsContentList.get(position).getAlbumId());
				} else {
					albumId = mVodList.get(mItemId).get(position).getAlbumId();
				}
				// 先获取专辑详情,再跳转详情页
				AlbumDetailProvider.getInstance().getAlbumDetail(albumId);
				AlbumDetailProvider.getInstance().setListener(new AlbumDetailProvider.Listener() {
					@Override
					public void update(AlbumBean album) {
						if(album!=null){
							Intent mIntent = new Intent(mContext, DetailActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("AlbumBean", album);
							mIntent.putExtras(mBundle);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(mIntent);
						}
					}
				});
			} else if (isAllowAssociated()) {
				// Grid rows were built from mAlbumList in the same order, so the position indexes
				// it directly.
				AlbumBean album = mAlbumList.get(position);
				Intent mIntent = new Intent(mContext, DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("AlbumBean", album);
				mIntent.putExtras(mBundle);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
			} else if (isAllEmptyNotAllowAssociated()) {
				// The grid currently shows the arranged list, so the position indexes it.
				AlbumBean album = mVodList.get(mItemId).get(position);
				Intent mIntent = new Intent(mContext, DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("AlbumBean", album);
				mIntent.putExtras(mBundle);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
			}
		}
	};

	/** 事件分发*/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key presses change focusability, and the event is always passed on to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mTypeListView.setFocusable(true);
				break;
			// While the grid holds focus, pressing down makes the category list unfocusable so
			// focus stays in the grid. Left makes the list focusable again.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (isFocus == true) {
					mTypeListView.setFocusable(false);
				} else {
					mTypeListView.setFocusable(true);
				}
				break;
			default:
				break;

			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Holds the same list it is given, so clearing mTypeList outside also changes what this
	 * adapter reports.
	 */
	public class ListAdapter extends BaseAdapter {

		private Context context;
		private List<String> dataList = new ArrayList<String>();

		public ListAdapter(Context context, List<String> dataList) {
			this.context = context;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			return dataList != null && position < dataList.size() ? dataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent, so the list item layout's root layout parameters are
				// not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.live_vod_full_list_item, null);
				holder = new ViewHolder();
				holder.TypeName = (TextView) convertView.findViewById(R.id.type_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.TypeName.setText(dataList.get(position));
			// A fresh listener is attached on each bind, so selected state follows focus and the
			// row's selector can draw it.
			holder.TypeName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						v.setSelected(true);
					} else {
						v.setSelected(false);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView TypeName;
		}
	}

	private boolean isAllEmptyNotAllowAssociated() {
		// True only in hot-word mode with at least one category, the first category selected, and
		// no hot-word content. That is when the grid shows the arranged list.
		boolean isAllEmptyNotAllowAssociated = (!isAllowAssociated()) && (mTypeList.size() > 0)
				&& (mCurrTypeIndex == 0) && ((mHotWordsContentList == null) || (mHotWordsContentList.size() == 0));

		Log.d(TAG, "isAllEmptyWithoutAllowAssociated-------------result=" + isAllEmptyNotAllowAssociated);
		return isAllEmptyNotAllowAssociated;
	}

    private boolean isAllowAssociated(){
		// Only the value 1 enables association; every other value means hot-word mode.
		return (mAllowAssociated == 1);
	}

}
