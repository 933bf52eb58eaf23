/*
 * Fetches a recommended album list for a channel and passes it to one registered listener.
 * getRecommends puts the channel id, the wanted count and the fixed version into the URL, queues a
 * GET through the shared request manager, and parses data.result as a list of AlbumBean. The
 * listener gets that list. It gets null when there is no response or data.result is absent.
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

/**
 * 功能描述：获取最终推荐列表 <br>
 */
public class AlbumRecommendProvider {
	private final String TAG = AlbumRecommendProvider.class.getSimpleName();
	private List<AlbumBean> mAlbumList;
	private static AlbumRecommendProvider mProvider = null;
	private static final String VERSION = "1.0";
	private static String BASE_URL;
	private Listener mListener = null;

	public static synchronized AlbumRecommendProvider getInstance() {
		if (mProvider == null) {
			mProvider = new AlbumRecommendProvider();
		}
		return mProvider;
	}

	private AlbumRecommendProvider() {
		// Starts as an empty list, not null, until the first reply replaces it.
		mAlbumList = new ArrayList<AlbumBean>();
		BASE_URL = "http://api.media.example/";
	}
	
	public interface Listener {
		void update(List<AlbumBean> videoList);
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private void notifyListener(List<AlbumBean> list) {
		if (mListener != null) {
			mListener.update(list);
		}
	}

	
	/*********************************************************************
	 * 函数描述：获取专辑推荐列表
	 * @param mChannelTypeId    栏目ID
	 * @param mVideoNums        推荐片数
	 */
	public void getRecommends(int mChannelTypeId,int mVideoNums){
		try {
			//i、栏目id：iChannelTypeId
			//ii、推荐片数：iVideoNums
			String url = BASE_URL + "api/open/roku/getRokuRecommends/%d-%d-%s.json";
			// Arguments fill %d-%d-%s in order: channel 3 with 10 videos gives
			// getRokuRecommends/3-10-1.0.json.
			url = StringUtils.format(url, mChannelTypeId,mVideoNums,VERSION);
			
			Log.d(TAG, "[loadData]URL: " + url);
			JsonObjectRequestManager.getManager().addJsonObjectRequest(
					Request.Method.GET, url, null,
					new JsonObjectRequestManager.TaskCallBack() {
						@Override
						public void callBack(JSONObject response,VolleyError error) {
							if (response != null) {
								// A reply without data.result sets mAlbumList to null, replacing
								// the earlier list, and the listener then receives that null.
								mAlbumList = parseAlbumList(response);
								if(mAlbumList != null && mAlbumList.size() > 0){
									Log.d(TAG, "mAlbumList.size() = " + mAlbumList.size());
									for(AlbumBean bean : mAlbumList){
									}
								}
								notifyListener(mAlbumList);
							} else {
								notifyListener(null);
							}
						}
					});
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	private List<AlbumBean> parseAlbumList(JSONObject response) {
		try {
			if (response!= null) {
				JSONObject dataJson = response.getJSONObject("data");
				if (dataJson != null && dataJson.has("result")) {
					String result = dataJson.getString("result");
					TypeReference<List<AlbumBean>> typeReference = new TypeReference<List<AlbumBean>>() {};
					// result is read back as a string and parsed again by fastjson into a typed
					// list, so a JSON array is expected under result.
					return JSON.parseObject(result, typeReference);
				}else{
					return null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
