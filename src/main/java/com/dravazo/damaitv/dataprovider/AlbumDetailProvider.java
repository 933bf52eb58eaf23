/*
 * Fetches one album's detail by id from a remote JSON API and hands the parsed AlbumBean to a
 * single registered listener. getAlbumDetail puts the album id and fixed version into the URL,
 * queues a GET through the shared request manager, and parses data.result into an AlbumBean. If
 * there is no response, or the reply lacks data.result, the listener gets null. The shared
 * instance keeps only the last listener set.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：根据专辑id获取专辑集合<br>
 */
public class AlbumDetailProvider {
	private final String TAG = AlbumDetailProvider.class.getSimpleName();
	private static AlbumDetailProvider mProvider = null;

	private AlbumBean mAlbumBean;
	private static final String VERSION = "1.0";
	private static String BASE_URL;
	private Listener mListener = null;

	public static synchronized AlbumDetailProvider getInstance() {
		if (mProvider == null) {
			mProvider = new AlbumDetailProvider();
		}
		return mProvider;
	}
	
	/**
	 * BASE_URL is static but assigned here, so it is only set once the shared instance is built.
	 */
	private AlbumDetailProvider(){
		BASE_URL = "http://api.media.example/";
	}
	
	public interface Listener {
		void update(AlbumBean mAlbumBean);
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private void notifyListener(AlbumBean bean) {
		if (mListener != null) {
			mListener.update(bean);
		}
	}
	
	/*********************************************************************
	 * 函数描述：根据专辑id获取专辑集合
	 * @param mAlbumId 专辑id
	 */
	public void getAlbumDetail(int mAlbumId){
		try {
			//i、专辑ID：sAlbumId
			//ii、版本号：sVersion
			String url = BASE_URL + "api/open/roku/AlbumRokuDetail/%d-%s.json";
			// With %d and %s filled in order, album id 42 yields BASE_URL +
			// api/open/roku/AlbumRokuDetail/42-1.0.json.
			url = StringUtils.format(url,mAlbumId,VERSION);
			
			Log.d(TAG, "[loadData]URL: " + url);
			JsonObjectRequestManager.getManager().addJsonObjectRequest(
					Request.Method.GET, url, null,
					new JsonObjectRequestManager.TaskCallBack() {
						@Override
						public void callBack(JSONObject response,
								VolleyError error) {
							if (response != null) {
								// The parsed bean also overwrites mAlbumBean, so it always holds
								// the last album received.
								mAlbumBean = parseAlbumVideoDetailList(response);
								notifyListener(mAlbumBean);
							} else {
								notifyListener(null);
							}
						}
					});
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	private AlbumBean parseAlbumVideoDetailList(JSONObject response) {
		try {
			if (response!= null) {
				// A reply without a data object makes getJSONObject throw; the catch below turns
				// that into a null result.
				JSONObject dataJson = response.getJSONObject("data");
				if (dataJson != null && dataJson.has("result")) {
					String result = dataJson.getString("result");
					TypeReference<AlbumBean> typeReference = new TypeReference<AlbumBean>() {};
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
