/*
 * Fetches hot-word data from a remote JSON API and hands the parsed lists to at most one listener
 * of each kind. A caller gets the shared instance, registers a HotWordsListener or
 * HotWordsContentListener, then calls getHotWordsList or getHotWordsContentByPremiere. Each of
 * these builds a URL from BASE_URL and queues a GET through JsonObjectRequestManager. Its callback
 * parses the body with fastjson and passes the result to the matching notify method. Each listener
 * slot holds one listener, so a later setter replaces the earlier one.
 */
package com.dravazo.damaitv.dataprovider;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravazo.damaitv.bean.HotWordsBean;
import com.dravazo.damaitv.bean.HotWordsContentBean;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWordsProvider {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created lazily by getInstance; because that getter is synchronized, two threads cannot each
     * create an instance.
     */
    private static HotWordsProvider mProvider = null;
    private HotWordsListener mHotWordsListener = null;
    private HotWordsContentListener mHotWordsContentListener = null;

    private static final String VERSION = "1.0";
    /**
     * Static, but assigned in the private constructor, so it holds the host only after getInstance
     * has run once; every request method is an instance method, so it is set by the time they run.
     */
    private static String BASE_URL = "";

    public interface HotWordsListener {
	public void update(int cid, List<HotWordsBean> list);
    }

    public interface HotWordsContentListener {
	public void update(int cid, List<HotWordsContentBean> list);
    }

    public static synchronized HotWordsProvider getInstance() {
	if (null == mProvider) {
	    mProvider = new HotWordsProvider();
	}

	return mProvider;
    }

    private HotWordsProvider() {
	BASE_URL = "http://media.example/";
    }

    public void setHotWordsListener(HotWordsListener listener) {
	mHotWordsListener = listener;
    }

    /**
     * Does nothing when no listener is set, so results that arrive before setHotWordsListener are
     * dropped.
     */
    private void notifyHotWordsListener(int cid, List<HotWordsBean> list) {
	if (mHotWordsListener != null) {
	    mHotWordsListener.update(cid, list);
	}
    }

    public void setHotWordsContentListener(HotWordsContentListener listener) {
	mHotWordsContentListener = listener;
    }

    private void notifyHotWordsContentListener(int cid,
	    List<HotWordsContentBean> list) {
	if (mHotWordsContentListener != null) {
	    mHotWordsContentListener.update(cid, list);
	}
    }

    /**
     * The format slots take cid, then VERSION. The listener always gets back the same cid this was
     * called with, which lets it match a reply to its request.
     */
    public void getHotWordsList(final int cid) {
	try {
	    String hotwordsListUrlFormat = BASE_URL
		    + "api/open/vip/hotwords/getHotWordsList/%d-%s.json";
	    String url = StringUtils.format(hotwordsListUrlFormat, cid, VERSION);

	    Log.d(TAG, "[HotWordsList]URL: " + url);
	    JsonObjectRequestManager.getManager().addJsonObjectRequest(
		    Request.Method.GET, url, null,
		    new JsonObjectRequestManager.TaskCallBack() {
			@Override
			public void callBack(JSONObject jsonObject,
				VolleyError error) {

			    // A null body, whether or not error is set, reaches the listener as null.
			    if (jsonObject != null) {
				List<HotWordsBean> list = parseHotWordsList(jsonObject);

				if (list != null && list.size() > 0) {
				    for (HotWordsBean bean : list) {
					Log.d(TAG,
						"-------seq: " + bean.getSeq());
					Log.d(TAG, "-------wordId: "
						+ bean.getWordId());
					Log.d(TAG, "-------wordName: "
						+ bean.getWordName());
				    }
				}

				// Only the first hot word is passed on
				List<HotWordsBean> hotWordslist = new ArrayList<HotWordsBean>();
				// When parsing fails or yields no items, the listener still gets an empty list,
				// not null. For example, a body lacking "data" makes parseHotWordsList return null
				// and the listener sees size 0. clear() empties the parsed list only after its
				// first item has been copied out.
				if (list != null && list.size() > 0) {
				    hotWordslist.add(list.get(0));
				    list.clear();
				}
				notifyHotWordsListener(cid, hotWordslist);
			    } else {
				notifyHotWordsListener(cid, null);
			    }

			}
		    });
	} catch (UnknownHostException e) {
	    // If the try block throws UnknownHostException, it is only printed, and no listener hears
	    // about this request.
	    e.printStackTrace();
	}
    }

    /**
     * The four format slots take id, wordId, size and VERSION in that order; id is also the key
     * handed back to the content listener.
     */
    public void getHotWordsContentByPremiere(final int id, int wordId, int size) {
	try {
	    String hotwordsContentByPremiereUrlFormat = BASE_URL
		    + "api/open/vip/hotwords/getHotWordsContentByPremiere/%d-%d-%d-%s.json";
	    String url = StringUtils.format(hotwordsContentByPremiereUrlFormat,
		    id, wordId, size, VERSION);
	    Log.d(TAG, "[HotWordsContentByPremiere]URL: " + url);
	    JsonObjectRequestManager.getManager().addJsonObjectRequest(
		    Request.Method.GET, url, null,
		    new JsonObjectRequestManager.TaskCallBack() {
			@Override
			public void callBack(JSONObject jsonObject,
				VolleyError error) {

			    if (jsonObject != null) {
				List<HotWordsContentBean> list = parseHotWordsContentBeanList(jsonObject);

				if (list != null && list.size() > 0) {
				    for (HotWordsContentBean contentBean : list) {
					Log.d(TAG, "-------contentName: "
						+ contentBean.getContentName());
					Log.d(TAG, "-------wordId: "
						+ contentBean.getWordId());
				    }
				}
				// Unlike the hot-word list, the full parsed list is passed on, and it is null when
				// parsing found no data.result.pageContent.
				notifyHotWordsContentListener(id, list);
			    } else {
				notifyHotWordsContentListener(id, null);
			    }
			}
		    });
	} catch (UnknownHostException e) {
	    e.printStackTrace();

	}

    }

    HotWordsListener hotwordsListener = new HotWordsListener() {

	@Override
	public void update(int cid, List<HotWordsBean> list) {
	    Log.d(TAG, "update(" + cid + ")................size=" + list.size());
	}
    };


    /**
     * Expects a body shaped as data.result, where result is a JSON array whose text fastjson
     * re-parses into beans. A missing "data" key throws JSONException, which is caught, and null
     * is returned, as it also is when "result" is absent.
     */
    private List<HotWordsBean> parseHotWordsList(JSONObject jsonObject) {
	if (jsonObject != null) {
	    try {
		JSONObject data = jsonObject.getJSONObject("data");
		if (data != null && data.has("result")) {
		    String result = data.getString("result");
		    return JSON.parseObject(result,
			    new TypeReference<List<HotWordsBean>>() {
			    });
		}

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }

    /**
     * Works like parseHotWordsList but one level deeper: the array lives at
     * data.result.pageContent. A result that is not an object, or that lacks pageContent, ends in
     * null.
     */
    private List<HotWordsContentBean> parseHotWordsContentBeanList(
	    JSONObject jsonObject) {
	if (jsonObject != null) {
	    try {
		JSONObject data = jsonObject.getJSONObject("data");
		if (data != null && data.has("result")) {
		    JSONObject result = data.getJSONObject("result");
		    if (result != null && result.has("pageContent")) {
			String pageContent = result.getString("pageContent");
			return JSON
				.parseObject(
					pageContent,
					new TypeReference<List<HotWordsContentBean>>() {
					});
		    }
		}

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }

}
