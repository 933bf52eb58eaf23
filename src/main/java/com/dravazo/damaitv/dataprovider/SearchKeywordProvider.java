/*
 * Runs a keyword search and hands the caller two result lists, albums and live items, through one
 * singleton instance. loadData builds a GET URL from the keyword and a result limit and queues it
 * with JsonObjectRequestManager. When the callback runs, the response's "result" object is parsed
 * twice, once for each section. The two parsed lists replace the instance's fields and are then
 * passed to the single registered Listener. A callback with no response object notifies null for
 * both lists and leaves the stored lists as they were.
 */
package com.dravazo.damaitv.dataprovider;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeywordProvider {

    private final String TAG = SearchKeywordProvider.class.getSimpleName();
    /**
     * The one shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static SearchKeywordProvider mProvider;
    /**
     * Static, but assigned only in the private constructor, so it is set once getInstance has
     * built the instance; loadData depends on that.
     */
    private static String BASE_URL;
    /**
     * Starts as an empty list. Each response with a body replaces it with the parsed list, which
     * is null when the response has no usable "liveroku" section.
     */
    private List<LiveBean> mLiveList = new ArrayList<LiveBean>();
    /**
     * Same lifecycle as mLiveList, but filled from the "albumroku" section.
     */
    private List<AlbumBean> mAlbumList = new ArrayList<AlbumBean>();
    /**
     * Holds a single listener; setListener replaces any earlier one, and null turns notification
     * off.
     */
    private Listener mListener = null;

    public interface Listener {
        void update(List<AlbumBean> albumList, List<LiveBean> liveList);
    }

    private SearchKeywordProvider() {
        BASE_URL = "http://api.search.example/";
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public synchronized static SearchKeywordProvider getInstance() {
        if (mProvider == null) {
            mProvider = new SearchKeywordProvider();
        }
        return mProvider;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void notifyListener(List<AlbumBean> albumList, List<LiveBean> liveList) {
        if (mListener != null) {
            mListener.update(albumList, liveList);
        }
    }

    /**
     * Returns the field itself, which reflects only the last response; a later response swaps in a
     * new list and does not change the one handed out here.
     */
    public List<LiveBean> getLiveData() {
        return mLiveList;
    }

    public List<AlbumBean> getAlbumData() {
        return mAlbumList;
    }

    /**
     * Returns nothing; results arrive only through the Listener, so setListener should be called
     * before this.
     */
    public void loadData(String keyword, int count) {
        try {
            String url = BASE_URL + "search-api/open/s/getRokuList.json?index=&type=&kw=%s&start=0&limit=%d";

            // The keyword, encoded for the query string, fills kw and count fills limit. start is
            // fixed at 0, so only the first page is ever requested.
            url = StringUtils.format(url, Uri.encode(keyword), count);

            Log.d(TAG, "[loadData]URL: " + url);
            JsonObjectRequestManager.getManager().addJsonObjectRequest(Request.Method.GET, url, null, new JsonObjectRequestManager.TaskCallBack() {

                @Override
                public void callBack(JSONObject object, VolleyError error) {
                    // A response body is required to parse anything. Without one, the else branch
                    // reports null for both lists and the fields keep their old values.
                    if (object != null) {
                        // The two sections are parsed independently, so a response carrying only
                        // live items still gives a non-null mLiveList next to a null mAlbumList.
                        mAlbumList = parseAlbumList(object);

                        if (mAlbumList != null && mAlbumList.size() > 0) {
                            Log.d(TAG, "mAlbumList.size() = " + mAlbumList.size());
                            for (AlbumBean data : mAlbumList) {

                            }
                        }

                        mLiveList = parseLiveList(object);

                        if (mLiveList != null && mLiveList.size() > 0) {
                            Log.d(TAG, "mLiveList.size() = " + mLiveList.size());
                            for (LiveBean data : mLiveList) {

                            }
                        }
                        // The listener receives the same list objects now stored in the fields, in
                        // album-then-live order.
                        notifyListener(mAlbumList, mLiveList);
                    } else {
                        notifyListener(null,null);
                    }
                }
            });

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks result → albumroku → result and gives the innermost "result" text to fastjson as a
     * list of AlbumBean. For example, {"result":{"albumroku":{"result":[...]}}} yields that array
     * as beans. A missing top-level "result" throws JSONException, which is caught and turns into
     * null, as does a missing "albumroku" key.
     */
    private List<AlbumBean> parseAlbumList(JSONObject object) {
        if (object != null) {
            try {
                JSONObject jsonObject = object.getJSONObject("result");
                if(jsonObject != null && jsonObject.has("albumroku")){
                    jsonObject = jsonObject.getJSONObject("albumroku");
                    if ((jsonObject != null) && (jsonObject.has("result"))) {
                        return JSON.parseObject(jsonObject.getString("result"), new TypeReference<List<AlbumBean>>() {
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same walk as parseAlbumList but through "liveroku", producing LiveBean items; every missing
     * key or JSONException gives null.
     */
    private List<LiveBean> parseLiveList(JSONObject object) {
        if (object != null) {
            try {
                JSONObject jsonObject = object.getJSONObject("result");
                if(jsonObject != null && jsonObject.has("liveroku")){
                    jsonObject = jsonObject.getJSONObject("liveroku");
                    if ((jsonObject != null) && (jsonObject.has("result"))) {
                        return JSON.parseObject(jsonObject.getString("result"), new TypeReference<List<LiveBean>>() {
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
