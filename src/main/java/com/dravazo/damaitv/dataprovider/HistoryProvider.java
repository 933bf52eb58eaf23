/*
 * Keeps play history in the local database and reports it to listeners. addItem queues deletes of
 * stored rows that match the new item, then an insert, then a full reload. queryOne scans every
 * row for the first one whose tv id (live) or album id (vod) matches. Each result goes to the last
 * listener set for that query kind, and mHistoryList holds the latest full load.
 */
package com.dravazo.damaitv.dataprovider;

import android.util.Log;

import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.dao.HistoryDBHelper;
import com.dravazo.damaitv.utils.ContextProvider;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *播放历史记录
 */
public class HistoryProvider{
	/**
	 * Every database operation runs on the provider's one worker thread, in the order it was asked
	 * for, and locks on this provider, so only one touches the DAO at a time. Listeners are called on
	 * that worker thread.
	 */
	private final String TAG = HistoryProvider.class.getSimpleName();
	public static final int VIDEO_TYPE_LIVE = 0; //直播
	public static final int VIDEO_TYPE_VOD = 1;  //点播
	private static final int MAX = 100;
	private static HistoryProvider mProvider = null;
	private Dao<HistoryBean,Integer> mHistoryDao;
	/**
	 * volatile because queryAll replaces it on the worker thread while addItem reads it on the
	 * caller's thread.
	 */
	private volatile List<HistoryBean> mHistoryList;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private QueryAllListener mQueryAllListener = null;
	private QueryOneListener mQueryOneListener;

	public static synchronized HistoryProvider getInstance() {
		if (mProvider == null) {
			mProvider = new HistoryProvider();
		}
		
		return mProvider;
	}

	/**
	 * The DAO is fetched once here from the shared helper with the application context and reused
	 * by every queued task.
	 */
	private HistoryProvider() {
		mHistoryList = new ArrayList<HistoryBean>();
		HistoryDBHelper database = HistoryDBHelper.getInstance(ContextProvider.getApplicationContext());
		try {
			mHistoryDao = database.getHistoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public interface QueryAllListener {
		void update(List<HistoryBean> mHistoryList);
	}
	
	public void setQueryAllListener(QueryAllListener listener) {
		mQueryAllListener = listener;
	}
	
	private void notifyQueryAllListener(List<HistoryBean> historyList) {
		if (mQueryAllListener != null) {
			mQueryAllListener.update(historyList);
		}
	}
	
        /**
         * 打开页面获取历史数据
         */
	public void loadData() {
		queryAll();
	}
		
	public void addItem(HistoryBean item) {
		// Matching uses mHistoryList from the last completed reload, not the database, so rows
		// inserted since then are not seen.
		if (mHistoryList != null && mHistoryList.size() > 0) {
			for (HistoryBean bean : mHistoryList) {
				// An item with a positive album id matches by album id, otherwise by tv id: album
				// id 0 with tv id 7 removes every stored row whose tv id is 7.
				if (item.getAlbumId() > 0) {
					if (item.getAlbumId() == bean.getAlbumId()) {
						Log.i(TAG, " addItem resumeTime " + item.getResumeTime() + " AlbumId() " + item.getAlbumId() + "  ==  valueid " + bean.getAlbumId() );
						delete(bean);
					}
				} else {
					if (item.getTvId() == bean.getTvId()) {
						delete(bean);
					}
				}			
			}
		}
		Log.i(TAG, " bean " + item.getResumeTime() + " addItem.seq " + item.getSeq());
		// Queued after the deletes above, so they finish first and the reload that follows sees
		// the new row.
		insert(item);
		queryAll();
	}
	
	private void updateAll(final List<HistoryBean> beans) {
		// A null or empty list queues no work.
		if (beans == null || beans.size() == 0) {
			return;
		}
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				synchronized (HistoryProvider.this) {
					for (HistoryBean bean:beans) {
						if (bean != null) {
							try {
								mHistoryDao.createOrUpdate(bean);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}
	
	private void queryAll() {		
		mExecutor.execute(new Runnable() {			
			@Override
			public void run() {
				synchronized (HistoryProvider.this) {
					try {
						mHistoryList = mHistoryDao.queryForAll();
						notifyQueryAllListener(mHistoryList);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void delete(final HistoryBean bean) {
		mExecutor.execute(new Runnable() {			
			@Override
			public void run() {
				synchronized (HistoryProvider.this) {
					try {
						if (bean != null) {
							mHistoryDao.delete(bean);
							Log.i(TAG, "delete bean " + bean.getResumeTime() + "  bean.getAlbumName " + bean.getAlbumName() + " bean.getseq " + bean.getSeq());
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void insert(final HistoryBean bean) {
		mExecutor.execute(new Runnable() {			
			@Override
			public void run() {
				synchronized (HistoryProvider.this) {
					try {
						if (bean != null) {
							mHistoryDao.create(bean);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public interface QueryOneListener {
		void update(HistoryBean bean,int albumId);
	}
	
	public void setQueryOneListener(QueryOneListener listener) {
		mQueryOneListener = listener;
	}
	
	private void notifyQueryOneListener(HistoryBean bean,int albumId) {
		if (mQueryOneListener != null) {
			mQueryOneListener.update(bean, albumId);
		}
	}

	public void queryOne(final int videoType,final int mAlbumId) {
		mExecutor.execute(new Runnable() {			
			@Override
			public void run() {
				synchronized (HistoryProvider.this) { 
				try {
					// Rows are scanned in the order the DAO returns them, so the first matching
					// row wins.
					List<HistoryBean> list = mHistoryDao.queryForAll();
					if (list != null && list.size() > 0) {
						for (HistoryBean bean: list) {
							// A videoType other than LIVE or VOD matches no row and ends in a null
							// notification.
							if (videoType == VIDEO_TYPE_LIVE) {
								if (bean.getTvId() == mAlbumId) {
									notifyQueryOneListener(bean,mAlbumId);
									// Leaving run here skips the null notification below.
									return;
								}
							} else if (videoType == VIDEO_TYPE_VOD) {
								if (bean.getAlbumId() == mAlbumId) {
									notifyQueryOneListener(bean,mAlbumId);
									return;
								}
							}
						}
					}
					notifyQueryOneListener(null,mAlbumId);
				} catch (SQLException e) {
					// On a database error the listener is not called at all.
					e.printStackTrace();
				}
				}
			}
		});
		
	}
}
