/*
 * Sends JSON GET and POST requests through one lazily created Volley request queue and hands each
 * reply or error to a caller-supplied callback. addJsonObjectRequest builds the request with get
 * or post, tags it with its URL, applies the shared retry policy and queues it. The listeners
 * route results through notifyResponse or notifyErrorReponse into TaskCallBack. Because the tag is
 * the URL, removeJsonObjectRequest cancels the pending requests to that URL, while
 * removeAllJsonObjectRequest cancels everything in the queue.
 */
package com.dravazo.damaitv.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dravazo.damaitv.utils.ContextProvider;
import com.dravazo.damaitv.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

public class JsonObjectRequestManager {

    /**
     * Initial per-attempt timeout in milliseconds; with DefaultRetryPolicy each retry adds the
     * current timeout times the backoff multiplier, so with the default multiplier of 1 the
     * attempts wait 5000, 10000, 20000 and 40000 ms.
     */
    public static final int OUT_TIME = 5000;  //默认超时时间
    /**
     * Retries after the first attempt, so a request can be sent up to four times.
     */
    public static final int RETYR_COUNT = 3;  //默认重试次数

    private final String TAG = "JsonObjectRequestManager";

    //单例对象
    private static JsonObjectRequestManager manager;

    //http请求的队列
    private final RequestQueue mQueue;
    // 超时重试规则
    private final DefaultRetryPolicy mRetryPolicy;

    private JsonObjectRequestManager() {
        // Built on the application context from ContextProvider, so the queue is tied to the
        // application rather than to one screen.
        mQueue = Volley.newRequestQueue(ContextProvider.getApplicationContext());
        mRetryPolicy = new DefaultRetryPolicy(OUT_TIME, RETYR_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Synchronized so that concurrent first calls create only one queue.
     */
    public static synchronized JsonObjectRequestManager getManager() {
        if (manager == null)
            manager = new JsonObjectRequestManager();
        return manager;
    }

    /**
     * A URL that StringUtils.equalsNull rejects returns silently without calling back. Any method
     * other than GET or POST leaves myReq null, so nothing is queued and the callback never fires;
     * params is read only for POST.
     */
    public void addJsonObjectRequest(int method, final String url, final Map<String, String> params,
                                     TaskCallBack callBack) throws UnknownHostException {

        if (StringUtils.equalsNull(url)) {
            return;
        }

        Request<JSONObject> myReq = null;
        switch (method) {
            case Request.Method.GET:
                myReq = get(url, callBack);
                break;

            case Request.Method.POST:
                myReq = post(url, params, callBack);
                break;
        }

        if (myReq != null) {
            // Tagging with the URL is what lets removeJsonObjectRequest cancel by URL.
            myReq.setTag(url);
            myReq.setRetryPolicy(mRetryPolicy);
            mQueue.add(myReq);
        }
    }

    /**
     * On success the parsed object comes with a null error; on failure the object is null and the
     * error is set.
     */
    public interface TaskCallBack {
        void callBack(JSONObject json, VolleyError error);
    }

    /**
     * 移除请求
     *
     * @param url 请求的地址
     */
    public void removeJsonObjectRequest(final String url) {
        // Null or empty URLs are ignored; otherwise pending requests tagged with this URL are
        // cancelled.
        if (StringUtils.equalsNull(url))
            return;
        mQueue.cancelAll(url);
    }

    /**
     * 移除所有请求
     */
    public void removeAllJsonObjectRequest() {
        // Requests are tagged with their URL, so every request of this manager's queue is matched.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * 统一通知获取数据
     */
    private void notifyResponse(JSONObject jsonObject, String jsonUrl, TaskCallBack callBack) {
        // A null callback drops the reply without any other effect.
        if (callBack != null)
            callBack.callBack(jsonObject, null);
    }

    /**
     * 统一通知错误
     *
     * @param vError error
     */
    private void notifyErrorReponse(VolleyError vError, String jsonUrl, TaskCallBack callBack) {
        // A null error is ignored; otherwise the callback receives the error with a null JSON
        // object.
        if (vError == null)
            return;
        if (callBack != null) {
            callBack.callBack(null, vError);
        }
        if (vError.networkResponse != null) {
            int stateCode = vError.networkResponse.statusCode;

        }
        String error = vError.toString();
    }


    /**
     * post 请求处理
     */
    private Request<JSONObject> post(final String jsonUrl, final Map<String, String> params, final TaskCallBack callBack) {

        // The anonymous subclass keeps the default request priority, and params are handed to
        // NormalPostRequest as the POST data.
        return new NormalPostRequest(
                jsonUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        notifyResponse(jsonObject, jsonUrl, callBack);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        notifyErrorReponse(volleyError, jsonUrl, callBack);
                    }
                }, params
        ) {

            @Override
            public Priority getPriority() {
                return super.getPriority();
            }
        };
    }

    /**
     * get 请求处理
     */
    private Request<JSONObject> get(final String jsonUrl, final TaskCallBack callBack) {

        // Passing null as the request body makes this JsonObjectRequest constructor send a GET
        // with no body.
        return new JsonObjectRequest(
                jsonUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        notifyResponse(jsonObject, jsonUrl, callBack);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        notifyErrorReponse(volleyError, jsonUrl, callBack);
                    }
                });
    }
}
