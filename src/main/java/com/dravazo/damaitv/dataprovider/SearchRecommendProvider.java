/*
 * Fetches the album list recommended for the search screen and hands it to a single registered
 * Listener. A singleton builds one GET URL from a fixed version string and queues it with
 * JsonObjectRequestManager. When the callback runs, the list found under data.result.pageContent
 * replaces the stored list and is passed to the listener. A callback with no response object
 * reports null and keeps the previous list.
 */
package com.dravazo.damaitv.dataprovider;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecommendProvider {

    private final String TAG = SearchRecommendProvider.class.getSimpleName();
    /**
     * Lazily created single instance, returned by the synchronized getInstance.
     */
    private static SearchRecommendProvider mProvider;
    private static String BASE_URL;
    private List<AlbumBean> mAlbumList = new ArrayList<AlbumBean>();
    /**
     * Fills the only placeholder in the endpoint path.
     */
    private static final String VERSION = "1.0";

    private Listener mListener = null;

    public interface Listener {
        /**
         * The list can be null, either when the response had no body or when the expected keys
         * were not all present.
         */
        void update(List<AlbumBean> mAlbumList);
    }

    private SearchRecommendProvider() {
        BASE_URL = "http://api.content.example/";
    }

    public synchronized static SearchRecommendProvider getInstance() {
        if (mProvider == null) {
            mProvider = new SearchRecommendProvider();
        }
        return mProvider;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void notifyListener(List<AlbumBean> mAlbumList) {
        if (mListener != null) {
            mListener.update(mAlbumList);
        }
    }

    /**
     * Before any response this is the empty list from the field initializer; afterwards it is
     * whatever the last response produced, possibly null.
     */
    public List<AlbumBean> getSeasrchRecommendData() {
        return mAlbumList;
    }


    /**
     * The result is not returned; it reaches the caller only through the Listener set beforehand.
     */
    public void getAlbumSeasrchRecommend() {
        try {
            String url = BASE_URL + "api/open/roku/AlbumSeasrchRecommend/%s.json";

            url = StringUtils.format(url, VERSION);

            Log.d(TAG, "[loadData]URL: " + url);
            JsonObjectRequestManager.getManager().addJsonObjectRequest(Request.Method.GET, url, null, new JsonObjectRequestManager.TaskCallBack() {

                @Override
                public void callBack(JSONObject object, VolleyError error) {
                    if (object != null) {
                        // Replaces the stored list even when parsing yields null, so
                        // getSeasrchRecommendData can then return null.
                        mAlbumList = parseAlbumList(object);

                        if (mAlbumList != null && mAlbumList.size() > 0) {
                            for (AlbumBean data : mAlbumList) {
                            }
                        }

                        notifyListener(mAlbumList);
                    } else {
                        // No response body: the listener is told null and mAlbumList is left
                        // unchanged.
                        notifyListener(null);
                    }
                }
            });

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks data → result → pageContent and gives the pageContent text to fastjson as a list of
     * AlbumBean. A missing "data" key throws JSONException, which is caught and becomes null, as
     * does a missing "result" or "pageContent".
     */
    private List<AlbumBean> parseAlbumList(JSONObject object) {
        if (object != null) {
            try {
                JSONObject jsonObject = object.getJSONObject("data");
                if(jsonObject != null && jsonObject.has("result")) {
                    jsonObject = jsonObject.getJSONObject("result");
                    if ((jsonObject != null) && (jsonObject.has("pageContent"))) {
                        return JSON.parseObject(jsonObject.getString("pageContent"), new TypeReference<List<AlbumBean>>() {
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
