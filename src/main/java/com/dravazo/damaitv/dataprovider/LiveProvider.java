/*
 * Loads live-TV channel data from a remote JSON API in two stages, and also fetches per-type EPG
 * lists. loadLiveData posts a message to loadLiveDataHandler, which requests the channel types.
 * Once those arrive, the handler requests the channel list of one type at a time. The internal
 * liveTvListListener collects each reply and posts the next request until every type has a list.
 * Only then are the AllChannelListeners told, with the type list and a parallel list of channel
 * lists. getTypeTvList runs separately and reports to the LiveEpgListListeners.
 */
package com.dravazo.damaitv.dataprovider;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.LiveTypeBean;
import com.dravazo.damaitv.bean.TvTypeEpgBean;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveProvider {
    private final String TAG = this.getClass().getSimpleName();

    private static LiveProvider mProvider = null;
    /**
     * Each added listener hears every load that completes after it was added.
     */
    private final List<AllChannelListener> mAllChannelListeners = new ArrayList<AllChannelListener>();
    private LiveTvListListener mLiveTvListListener = null;

    /**
     * Holds only types with a positive count. Index i here matches index i of mLiveList, because
     * the channel lists are fetched one after another in this order.
     */
    private List<LiveTypeBean> mLiveTypeList = new ArrayList<LiveTypeBean>();
    private List<List<LiveBean>> mLiveList = new ArrayList<List<LiveBean>>();

    /**
     * Index into mLiveTypeList of the type whose channel list is being fetched; reset to 0 when a
     * fresh type list arrives.
     */
    private int mLiveTypeCount = 0;
    /**
     * Upper bound on the channels requested per type; it stays 0 unless setItemSize is called
     * before loading.
     */
    private int mItemSize = 0;

    private static final int MSG_LOAD_LIVECHANNELTYPELIST = 0;
    private static final int MSG_LOAD_LIVELIST = 1;

    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * first calls getInstance, and that thread must have one.
     */
    private final loadLiveDataHandler mHandler = new loadLiveDataHandler(this);

    private static final String VERSION = "1.0";
    private static String BASE_URL = "";



    public static synchronized LiveProvider getInstance() {
	if (null == mProvider) {
	    mProvider = new LiveProvider();
	}
	return mProvider;
    }

    private LiveProvider() {
	BASE_URL = "http://media.example/";
    }

    public interface AllChannelListener {
	public void update(List<LiveTypeBean> typeList, List<List<LiveBean>> list);
    }

    /**
     * Ignores null and any listener already in the list, so adding the same listener twice does
     * not give double callbacks.
     */
    public void addAllChannelListener(AllChannelListener listener) {
	if (listener == null) {
	    return;
	}

	if (!mAllChannelListeners.contains(listener)) {
	    mAllChannelListeners.add(listener);
	}
    }

    private void notifyAllChannelListener(List<LiveTypeBean> typeList,
	    List<List<LiveBean>> list) {
	for (AllChannelListener listener : mAllChannelListeners) {
	    listener.update(typeList, list);
	}
    }

    public interface LiveTvListListener {
	public void update(int id, List<LiveBean> liveList);
    }

    /**
     * This slot is shared with the internal chain listener. Setting another listener while a load
     * runs replaces liveTvListListener, and the per-type loop then stops advancing.
     */
    public void setLiveTvListListener(LiveTvListListener listener) {
	mLiveTvListListener = listener;
    }

    public void clearLiveTvListListener() {
	mLiveTvListListener = null;
    }

    private void notifyLiveTvListListener(int id, List<LiveBean> liveList) {
	if (mLiveTvListListener != null) {
	    mLiveTvListListener.update(id, liveList);
	}

    }

    /**
     * Returns the live list, not a copy, so callers see it cleared and refilled by the next load.
     */
    public List<LiveTypeBean> getLiveTypeData() {
	return mLiveTypeList;
    }

    public List<List<LiveBean>> getLiveData() {
	return mLiveList;
    }

    public void setItemSize(int itemSize) {
	mItemSize = itemSize;
    }

    /**
     * Starts the two-stage load; the work runs when the handler processes the message, not during
     * this call.
     */
    public void loadLiveData() {
	mHandler.sendEmptyMessage(MSG_LOAD_LIVECHANNELTYPELIST);
    }


    private void getLiveChannelTypeList() {
	try {

	    String  liveTypeUrlFormat = BASE_URL + "api/open/roku/LiveChannelTypeRokuList/%s.json";
	    String url = StringUtils.format(liveTypeUrlFormat, VERSION);

	    Log.d(TAG, "[getLiveChannelTypeList]URL: " + url);
	    JsonObjectRequestManager.getManager().addJsonObjectRequest(
		    Request.Method.GET, url, null,
		    new JsonObjectRequestManager.TaskCallBack() {
			@Override
			public void callBack(JSONObject jsonObject,
				VolleyError error) {

			    if (jsonObject != null) {

				// The old types are dropped before parsing, so a reply with no usable types leaves
				// the list empty.
				mLiveTypeList.clear();

				List<LiveTypeBean> tempList = parseLiveTypeList(jsonObject);
				if (tempList != null && tempList.size() > 0) {
				    for (LiveTypeBean liveTypeBean : tempList) {
					if (liveTypeBean != null) {
					    Log.d(TAG, "-------id: "
						    + liveTypeBean.getId());
					    Log.i(TAG, "-------typeName: "
						    + liveTypeBean.getTypeName());
					    Log.i(TAG, "-------count: "
						    + liveTypeBean.getCount());

					    // Types with a count of 0 or less are skipped, so they get no channel-list
					    // request and no slot in mLiveList.
					    if (liveTypeBean.getCount() > 0) {
						mLiveTypeList.add(liveTypeBean);
					    }
					}

				    }
				}

				// If no type survives the filter, no MSG_LOAD_LIVELIST is sent, and the
				// AllChannelListeners are not called for this load.
				if (mLiveTypeList.size() > 0) {
				    Log.d(TAG, "mLiveTypeList.size()="
					    + mLiveTypeList.size());
				    mLiveTypeCount = 0;
				    mLiveList.clear();
				    mHandler.sendEmptyMessage(MSG_LOAD_LIVELIST);
				}

			    }
			}
		    });
	} catch (UnknownHostException e) {
	    e.printStackTrace();
	}

    }


    /**
     * The format slots take id, count, page and VERSION in that order. A null body reaches the
     * listener as null, and a body without data.result.pageContent also ends in null through
     * parseLiveList.
     */
    public void getLiveTvList(final int id, int count, int page) {
	try {
	    String liveTvListUrlFormat = BASE_URL + "api/open/roku/LiveTvRokuList/%d-%d-%d-%s.json";
	    String url = StringUtils.format(liveTvListUrlFormat, id, count, page,
		    VERSION);
	    Log.d(TAG, "[getLiveTvList]URL: " + url);
	    JsonObjectRequestManager.getManager().addJsonObjectRequest(
		    Request.Method.GET, url, null,
		    new JsonObjectRequestManager.TaskCallBack() {
			@Override
			public void callBack(JSONObject jsonObject,
				VolleyError error) {

			    if (jsonObject != null) {

				List<LiveBean> tempList = parseLiveList(jsonObject);

				if (tempList != null && tempList.size() > 0) {
				    for (LiveBean liveBean : tempList) {
					Log.d(TAG, "-------tvName: "
						+ liveBean.getTvName());

				    }
				}

				notifyLiveTvListListener(id, tempList);

			    } else {
				notifyLiveTvListListener(id, null);
			    }

			}
		    });
	} catch (UnknownHostException e) {
	    e.printStackTrace();
	}

    }

    private List<LiveTypeBean> parseLiveTypeList(JSONObject jsonObject) {
	if (jsonObject != null) {
	    try {
		JSONObject data = jsonObject.getJSONObject("data");
		if (data != null && data.has("result")) {
		    String result = data.getString("result");
		    return JSON.parseObject(result,
			    new TypeReference<List<LiveTypeBean>>() {
			    });
		}

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }

    private List<LiveBean> parseLiveList(JSONObject jsonObject) {
	if (jsonObject != null) {
	    try {
		JSONObject data = jsonObject.getJSONObject("data");
		if (data != null && data.has("result")) {
		    JSONObject result = data.getJSONObject("result");
		    if (result != null && result.has("pageContent")) {
			String pageContent = result.getString("pageContent");
			return JSON.parseObject(pageContent,
				new TypeReference<List<LiveBean>>() {
				});
		    }
		}

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }

    // Loads the channel types first, then the channel list of each type in turn
    private static class loadLiveDataHandler extends Handler {

	WeakReference<LiveProvider> mLiveProviderWR;
	private LiveProvider mLiveProvider;

	loadLiveDataHandler(LiveProvider liveProvider) {
	    mLiveProviderWR = new WeakReference<LiveProvider>(liveProvider);
	}

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);

	    mLiveProvider = mLiveProviderWR.get();

	    if (msg.what == MSG_LOAD_LIVECHANNELTYPELIST) {
		Log.d(mLiveProvider.TAG,
			"Handler......................MSG_LOAD_LIVECHANNELTYPELIST");
		mLiveProvider.getLiveChannelTypeList();
		// The chain listener is installed here on every load, because the final step of the
		// previous load clears it.
		mLiveProvider.setLiveTvListListener(mLiveProvider.liveTvListListener);
	    } else if (msg.what == MSG_LOAD_LIVELIST) {
		Log.d(mLiveProvider.TAG,
			"Handler......................MSG_LOAD_LIVELIST");
		int liveType = mLiveProvider.mLiveTypeList.get(
			mLiveProvider.mLiveTypeCount).getId();
		// Asks for at most mItemSize channels. With mItemSize 10 and a type count of 4 this
		// requests 4; with a count of 25 it requests 10. Only page 1 is fetched.
		int liveCount = Math.min(mLiveProvider.mItemSize,
			mLiveProvider.mLiveTypeList.get(
				mLiveProvider.mLiveTypeCount).getCount());
		int liveListPage = 1;
		mLiveProvider.getLiveTvList(liveType, liveCount,
			liveListPage);
	    }
	}

    }

    /**
     * Drives the per-type loop. With three types, the first reply makes mLiveList size 1, below 3,
     * so the counter becomes 1 and the next request is posted. The second reply gives size 2 and
     * counter 2. The third gives size 3, so the listeners are notified and this listener is unset.
     */
    private LiveTvListListener liveTvListListener = new LiveTvListListener() {

	@Override
	public void update(int id, List<LiveBean> liveBeans) {

	    if (liveBeans != null) {
		Log.d(TAG, "update(" + id + ")................size="
			+ liveBeans.size());
		mLiveList.add(liveBeans);

		if (mLiveList.size() < mLiveTypeList.size()) {
		    mLiveTypeCount++;
		    mHandler.sendEmptyMessage(MSG_LOAD_LIVELIST);
		} else {
		    notifyAllChannelListener(mLiveTypeList, mLiveList);
		    clearLiveTvListListener();
		}

	    }

	}
    };


  private List<LiveEpgListListener> mLiveEpgListListeners = new ArrayList<LiveEpgListListener>();

  public interface LiveEpgListListener {
      public void update(List<TvTypeEpgBean> epgList);
  }

  /**
   * Follows the same rules as addAllChannelListener: null and already-added listeners are ignored.
   */
  public void addLiveEpgListListener(LiveEpgListListener listener) {
      if (listener == null) {
  	return;
      }

      if (!mLiveEpgListListeners.contains(listener)) {
  	mLiveEpgListListeners.add(listener);
      }
  }

  private void notifyLiveEpgListListener(List<TvTypeEpgBean> epgList) {
      for (LiveEpgListListener listener : mLiveEpgListListeners) {
  	listener.update(epgList);
      }
  }
  /**
   * The format order is six strings, then VERSION, then page and size, unlike the other URLs here,
   * where VERSION comes last. Every EPG listener receives the parsed list, or null when the body
   * is null or has no usable result.
   */
  public void getTypeTvList(String payType, String district, String eyear, String egenre,
	  String type, String tag, long page, long size) {
      try {
          String  typeTvUrlFormat = BASE_URL + "api/open/vip/live/getTypeTvList-%s-%s-%s-%s-%s-%s-%s-%d-%d.json";
          String url = StringUtils.format(typeTvUrlFormat, payType, district,
                  eyear, egenre, type, tag, VERSION, page, size);
          Log.d(TAG, "[getTypeTvList]URL: " + url);
          JsonObjectRequestManager.getManager().addJsonObjectRequest(
                  Request.Method.GET, url, null,
                  new JsonObjectRequestManager.TaskCallBack() {
                      @Override
                      public void callBack(JSONObject jsonObject,
                              VolleyError error) {

                          if (jsonObject != null) {


                              notifyLiveEpgListListener(parseTypeTvList(jsonObject));

                          } else {
      			    notifyLiveEpgListListener(null);
      			}

                      }
                  });
      } catch (UnknownHostException e) {
          e.printStackTrace();
      }

  }

    /**
     * Reads "result" from the top level of the body, not from inside "data" as the channel parsers
     * do. A missing key throws JSONException and an empty string skips parsing, so both end in
     * null.
     */
    private List<TvTypeEpgBean> parseTypeTvList(JSONObject jsonObject) {
	if (jsonObject != null) {
	    try {
		String result = jsonObject.getString("result");
		if (!TextUtils.isEmpty(result)) {
		    return JSON.parseObject(result,
			    new TypeReference<List<TvTypeEpgBean>>() {
			    });
		}

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }
}
