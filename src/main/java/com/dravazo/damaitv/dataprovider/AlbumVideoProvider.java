/*
 * Fetches one page of albums for a channel and passes it to one registered listener.
 * getAlbumVideoList queues a GET for the channel, page index and page size. It parses
 * data.result.pageContent into AlbumVideoBean items. The list goes to the listener. If there is no
 * response or those keys are missing, the listener gets null.
 */
package com.dravazo.damaitv.dataprovider;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravazo.damaitv.bean.AlbumVideoBean;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：AlbumVideoProvider<br>
 */
public class AlbumVideoProvider {
	private final String TAG = AlbumVideoProvider.class.getSimpleName();
	private List<AlbumVideoBean> mAlbumVideoList;  //对应 typeid(栏目ID)下所有专辑列表
	private static AlbumVideoProvider mProvider = null;
	private static final String VERSION = "1.0";
	private static String BASE_URL;
	private Listener mListener = null;

	
	public static synchronized AlbumVideoProvider getInstance() {
		if (mProvider == null) {
			mProvider = new AlbumVideoProvider();
		}
		return mProvider;
	}

	private AlbumVideoProvider() {
		mAlbumVideoList = new ArrayList<AlbumVideoBean>();
		BASE_URL = "http://api.media.example/";
	}
	
	public interface Listener {
		void update(List<AlbumVideoBean> videoList);
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private void notifyListener(List<AlbumVideoBean> list) {
		if (mListener != null) {
			mListener.update(list);
		}
	}

	
	/*********************************************************************
	 * 函数描述：获取专辑列表
	 * @param mChannelTypeId   栏目ID
	 * @param mPageSize        每页条数
	 * @param mPageIndex       页索引
	 */
	public void getAlbumVideoList(int mChannelTypeId,int mPageSize,int mPageIndex){
		try {
			//i、栏目的id：iChannelTypeId
			//ii、每页显示条数：iPageSize
			//iii、显示第几页：iPageIndex
			String url = BASE_URL + "api/open/roku/RokuAlbumVideoList/%d-%d-%d-%s.json";
			// The page index fills the second slot and the page size the third: channel 5, size
			// 20, index 2 gives RokuAlbumVideoList/5-2-20-1.0.json.
			url = StringUtils.format(url, mChannelTypeId,mPageIndex,mPageSize,VERSION);
			
			Log.d(TAG, "[loadData]URL: " + url);
			JsonObjectRequestManager.getManager().addJsonObjectRequest(
					Request.Method.GET, url, null,
					new JsonObjectRequestManager.TaskCallBack() {
						@Override
						public void callBack(JSONObject response,VolleyError error) {
							if (response != null) {
								// Each reply overwrites the stored list; pages are never appended
								// to one another.
								mAlbumVideoList = parseAlbumVideoList(response);
								if(mAlbumVideoList != null && mAlbumVideoList.size() > 0){
									Log.d(TAG, "mAlbumVideoList.size() = " + mAlbumVideoList.size());
									for(AlbumVideoBean bean : mAlbumVideoList){
									}
								}
								// Called even when the list is empty or null, so the listener must
								// handle both cases.
								notifyListener(mAlbumVideoList);
							} else {
								notifyListener(null);
							}
						}
					});
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	private List<AlbumVideoBean> parseAlbumVideoList(JSONObject response) {
		try {
			if (response!= null) {
				JSONObject dataJson = response.getJSONObject("data");
				if (dataJson != null && dataJson.has("result")) {
					// Unlike the other providers, result here is an object, and the items array
					// sits in its pageContent field.
					JSONObject resultJson = dataJson.getJSONObject("result");
					// getJSONObject throws instead of returning null, so a missing data or result
					// object ends in the catch and yields null.
					if(resultJson != null && resultJson.has("pageContent")){
						String pageContent = resultJson.getString("pageContent");
						TypeReference<List<AlbumVideoBean>> typeReference = new TypeReference<List<AlbumVideoBean>>() {};
						return JSON.parseObject(pageContent, typeReference);
					}else{
						return null;
					}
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
