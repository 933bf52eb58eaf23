/*
 * Fetches the EPG programme list for one id from a remote JSON API and hands it to a single
 * listener. getAlbumReviewData queues a GET through JsonObjectRequestManager. The callback parses
 * the top-level "result" with fastjson, stores it in mProgrambeanList for getReviewData, and
 * passes it to the listener.
 */
package com.dravazo.damaitv.dataprovider;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravazo.damaitv.bean.ProgramBean;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewProvider {
    private final String TAG = this.getClass().getSimpleName();

    private static ReviewProvider mProvider = null;

    /**
     * Starts as an empty list but is replaced, not filled, on each reply, so it becomes null when
     * a reply fails to parse; getReviewData then returns null.
     */
    private List<ProgramBean> mProgrambeanList = new ArrayList<ProgramBean>();

    private static final String VERSION = "1.0";
    private static String BASE_URL = "";

    private Listener mListener = null;

    public interface Listener {
	public void update(List<ProgramBean> beanList);
    }

    public static synchronized ReviewProvider getInstance() {
	if (null == mProvider) {
	    mProvider = new ReviewProvider();
	}
	return mProvider;
    }

    private ReviewProvider() {
	BASE_URL = "http://media.example/";
    }

    public void setListener(Listener listener) {
	mListener = listener;
    }

    private void notifyListener(List<ProgramBean> beanList) {
	if (mListener != null) {
	    mListener.update(beanList);
	}

    }

    public List<ProgramBean> getReviewData() {
	return mProgrambeanList;
    }
    /**
     * The format slot takes albumId as given. A null body gives the listener null directly, and a
     * body whose result is missing or empty also gives null through parseAlbumList. An
     * UnknownHostException from the try block is only printed, and no listener call follows.
     */
    public void getAlbumReviewData(String albumId) {
        Log.i(TAG, "getAlbumReviewData");
	try {
	    String albumUrlFormat = "http://media.example/"
		    +"api/open/vip/live/getTvEpg-%s.json";
	    String url = StringUtils.format(albumUrlFormat, albumId);
	    Log.d(TAG, "[loadData]URL: " + url);
	    JsonObjectRequestManager.getManager().addJsonObjectRequest(
		    Request.Method.GET, url, null,
		    new JsonObjectRequestManager.TaskCallBack() {
			@Override
			public void callBack(JSONObject jsonObject,
				VolleyError error) {
			    Log.d(TAG, "jsonObject = " + jsonObject + ", error = " + error);
			    if (jsonObject != null) {
				mProgrambeanList = parseAlbumList(jsonObject);
				Log.d(TAG, "-------albumName: " + (mProgrambeanList == null ? 0 : mProgrambeanList.size()))
                                    ;
				if (mProgrambeanList != null && mProgrambeanList.size() > 0) {
				    for (ProgramBean bean : mProgrambeanList) {
					Log.d(TAG, "-------albumName: "
						+ bean.getEpgCode());
				    }
				}
				notifyListener(mProgrambeanList);
			    } else {
				notifyListener(null);
			    }

			}
		    });
	} catch (UnknownHostException e) {
	    e.printStackTrace();
	}
    }
	
	/**
	 * A missing "result" key throws JSONException, which is caught, so every failure path returns
	 * null.
	 */
	private List<ProgramBean> parseAlbumList(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				String result = jsonObject.getString("result");
				if (!TextUtils.isEmpty(result)) {
					return JSON.parseObject(result,
							new TypeReference<List<ProgramBean>>() {
							});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
