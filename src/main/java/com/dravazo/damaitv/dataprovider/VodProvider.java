/*
 * Loads the on-demand video catalog: a list of top-level categories followed by one album list per
 * kept category. loadVodData posts a message to a Handler, which requests the categories and
 * installs the internal albumListener. That response keeps categories with a positive count or
 * allowAssociated flag, resets the chain state and posts the first per-category request. Each
 * album list returns through notifyAlbumListener to albumListener, which appends it and posts the
 * next request until every category has a list. It then notifies all AllVideoListeners and clears
 * the album listener. The public getAlbumList and getVodAlbumList overloads share that single
 * AlbumListener slot, so they should not run while the chain does.
 */
package com.dravazo.damaitv.dataprovider;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VodProvider {

    private static final String TAG = VodProvider.class.getSimpleName();
    private static VodProvider mProvider;
    private static String BASE_URL;
    /**
     * Every registered catalog listener is notified once per completed chain; addAllVideoListener
     * keeps this list free of null and duplicate entries.
     */
    private final List<AllVideoListener> mAllVideoListeners = new ArrayList<AllVideoListener>();
    /**
     * A single slot shared by the catalog chain and the public album requests. The chain
     * overwrites it with albumListener and leaves it null when it finishes.
     */
    private AlbumListener mAlbumListener = null;
    private List<FirstClassBean> mFirstClassList = new ArrayList<FirstClassBean>();
    /**
     * Only getVodAlbumList writes to this list, and it appends on every call, so albums from
     * successive calls build up.
     */
    private List<AlbumBean> mVodFullList = new ArrayList<>();
    /**
     * Parallel to mFirstClassList: entry i holds the albums of category i once the chain has
     * reached it.
     */
    private List<List<AlbumBean>> mVodList = new ArrayList<List<AlbumBean>>();
    /**
     * Index of the category currently being requested. Each append to mVodList increments it, so
     * during a chain it equals mVodList.size().
     */
    private int mFirstClassCount = 0;
    /**
     * Page size used by the chain, 0 until setItemSize is called. With 0 and a category whose
     * allowAssociated is positive, the URL rule sends a page size of 100 and page 1.
     */
    private int mItemSize = 0;

    /**
     * Overwritten by the Handler before each category request, so it holds the value for the
     * category requested most recently.
     */
    public static int allowAssociated;

    /**
     * Set together with allowAssociated, to the id of the category requested most recently.
     */
    public static int firstclassId;

    /**
     * Page size substituted when contentType is positive and the caller passes a page size of 0.
     */
    private final int MAX_COUNT = 100;

    private static final String VERSION = "1.0";
    private static final int MSG_LOAD_FIRSTCLASSROKULIST = 0;
    private static final int MSG_LOAD_VODLIST = 1;

    /**
     * Handler() binds to the Looper of the thread that runs the constructor, so getInstance must
     * first be called on a thread that has a Looper, usually the main thread; messages are handled
     * on that thread.
     */
    private final loadVodDataHandler mHandler = new loadVodDataHandler(this);

    /**
     * Turns the two message codes into calls on the provider, so both the category request and
     * each step of the chain start from the Handler's thread.
     */
    private static class loadVodDataHandler extends Handler {
        /**
         * The provider is held through a WeakReference, and handleMessage reads it again on every
         * message.
         */
        WeakReference<VodProvider> mVodProviderWR;
        private VodProvider mVodProvider;

        loadVodDataHandler(VodProvider vodProvider) {
            mVodProviderWR = new WeakReference<VodProvider>(vodProvider);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mVodProvider = mVodProviderWR.get();
            if (msg.what == MSG_LOAD_FIRSTCLASSROKULIST) {
                Log.d(TAG, "Handler......................MSG_LOAD_FIRSTCLASSROKULIST");
                // The category request is queued first, and albumListener is installed right after
                // it, before the category response can start the chain.
                mVodProvider.getFirstClassList();
                mVodProvider.setAlbumListener(mVodProvider.albumListener);
            } else if (msg.what == MSG_LOAD_VODLIST) {
                Log.d(TAG, "Handler......................MSG_LOAD_VODLIST");
                // Reads the category at the current chain index. The chain is started only when
                // mFirstClassList is non-empty, and it stops before the index passes the last
                // category.
                allowAssociated = mVodProvider.mFirstClassList.get(mVodProvider.mFirstClassCount).getAllowAssociated();
                firstclassId = mVodProvider.mFirstClassList.get(mVodProvider.mFirstClassCount).getFirstclassId();
                // The chain always uses the size from setItemSize. The URL rule in getAlbumList
                // decides what a 0 becomes.
                int page_size = mVodProvider.mItemSize;
                if (allowAssociated == 1 && page_size == 0) {
                    page_size = mVodProvider.mItemSize;
                }
                Log.d(TAG, "allowAssociated======================" + allowAssociated);
                Log.d(TAG, "firstclassId======================" + firstclassId);
                Log.d(TAG, "page_size======================" + page_size);
                // Always asks for page 1. The category's allowAssociated value is passed as
                // contentType, which selects the URL slot for the id.
                mVodProvider.getAlbumList(allowAssociated, firstclassId, page_size, 1);
            }
        }

    }

    /**
     * albumList is null when the response had no body or when parseVodList found none of its keys.
     */
    public interface AlbumListener {
        void update(int allowAssociated, int firstclassId, List<AlbumBean> albumList);
    }


    /**
     * Both arguments are the provider's own lists, not copies, and mVodList.get(i) pairs with
     * mFirstClassList.get(i).
     */
    public interface AllVideoListener {
        void update(List<FirstClassBean> mFirstClassList, List<List<AlbumBean>> mVodList);
    }

    private VodProvider() {

        BASE_URL = "http://api.content.example/";
    }

    public synchronized static VodProvider getInstance() {
        if (mProvider == null) {
            mProvider = new VodProvider();
        }
        return mProvider;
    }

    /**
     * Ignores null, and skips a listener that contains() already finds, so no listener is notified
     * twice for one chain.
     */
    public void addAllVideoListener(AllVideoListener listener) {
        if (listener == null) {
            return;
        }
        if (!mAllVideoListeners.contains(listener)) {
            mAllVideoListeners.add(listener);
        }
    }

    private void notifyAllVideoListener(List<FirstClassBean> mFirstClassList, List<List<AlbumBean>> mVodList) {
        for (AllVideoListener listener : mAllVideoListeners) {
            listener.update(mFirstClassList, mVodList);
        }
    }

    /**
     * Any listener set here is replaced by albumListener the next time loadVodData's message is
     * handled.
     */
    public void setAlbumListener(AlbumListener listener) {
        mAlbumListener = listener;
    }

    /**
     * Called at the end of a chain. After that, album results are dropped until setAlbumListener
     * is called again.
     */
    public void clearAlbumListener() {
        mAlbumListener = null;
    }

    private void notifyAlbumListener(int allowAssociated, int firstclassId, List<AlbumBean> albumList) {
        if (mAlbumListener != null) {

            mAlbumListener.update(allowAssociated, firstclassId, albumList);
        }
    }


    public List<FirstClassBean> getFirstClassData() {
        return mFirstClassList;
    }

    /**
     * The list is cleared and refilled by each reload, so while a chain is running it may be only
     * partly filled.
     */
    public List<List<AlbumBean>> getVodData() {
        return mVodList;
    }

    /**
     * Affects only chain requests posted after this call.
     */
    public void setItemSize(int size) {
        mItemSize = size;
    }

    /**
     * Returns at once; the whole catalog arrives later through the AllVideoListeners.
     */
    public void loadVodData() {
        mHandler.sendEmptyMessage(MSG_LOAD_FIRSTCLASSROKULIST);
    }

    /**
     * 获取点播一级分类接口
     */
    private void getFirstClassList() {
        try {

            String url = BASE_URL + "api/open/roku/FirstClassRokuList/%s.json";
            url = StringUtils.format(url, VERSION);

            Log.d(TAG, "[loadData]URL: " + url);
            JsonObjectRequestManager.getManager().addJsonObjectRequest(Request.Method.GET, url, null, new JsonObjectRequestManager.TaskCallBack() {
                @Override
                public void callBack(JSONObject object, VolleyError error) {
                    // A callback without a body does nothing, so no listener is notified and an
                    // earlier chain's data stays in place.
                    if (object != null) {
                        // Cleared before parsing, so a body that parses to nothing leaves the
                        // category list empty and starts no chain.
                        mFirstClassList.clear();
                        List<FirstClassBean> list = parseFirstClassList(object);
                        if (list != null && list.size() > 0) {
                            // 分类条目
                            for (FirstClassBean bean : list) {
                                if (bean != null) {
                                    Log.d(TAG, "-------firstclassName: " + bean.getFirstclassName());
                                    Log.d(TAG, "-------allowAssociated: " + bean.getAllowAssociated());
                                    Log.d(TAG, "-------firstclassId: " + bean.getFirstclassId());
                                    Log.i(TAG, "-------count: " + bean.getCount());

                                    // A category is kept when it reports items or allows
                                    // associated content. For example, count 0 with
                                    // allowAssociated 1 is kept, while count 0 with
                                    // allowAssociated 0 is dropped.
                                    if (bean.getCount() > 0 || bean.getAllowAssociated() > 0) {
                                        mFirstClassList.add(bean);

                                    }
                                }
                            }

                        }

                        if (mFirstClassList.size() > 0) {
                            Log.d(TAG, "mFirstClassList.size()=" + mFirstClassList.size());

                            // Index and results are reset together, so the new chain starts at
                            // category 0 and any list arriving from an older chain fails
                            // albumListener's id check.
                            mFirstClassCount = 0;
                            mVodList.clear();
                            mHandler.sendEmptyMessage(MSG_LOAD_VODLIST);
                        }
                    }
                }
            });


        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the per-category chain. Each non-null list for the category at the next position is
     * appended, so mVodList[i] pairs with mFirstClassList[i]; a list for any other category (a
     * response from before a reload) is dropped. The next category is requested until the sizes
     * match. A null list sends no further request and no notification, so the chain stops there.
     */
    AlbumListener albumListener = new AlbumListener() {


        @Override
        public void update(int contentType, int classifyRoku, List<AlbumBean> albumList) {
            // With categories whose ids are 5, 9 and 12 and one list already stored, only a list
            // tagged 9 is accepted.
            if (albumList != null && mVodList.size() < mFirstClassList.size()
                    && mFirstClassList.get(mVodList.size()).getFirstclassId() == classifyRoku) {
                Log.d(TAG, "update(" + contentType + "," + classifyRoku + ")................size=" + albumList.size());
                mVodList.add(albumList);
                if (mVodList.size() < mFirstClassList.size()) {
                    mFirstClassCount++;
                    // Each step is posted to the Handler rather than called directly, so the next
                    // request is built on the Handler's thread.
                    mHandler.sendEmptyMessage(MSG_LOAD_VODLIST);
                } else {
                    notifyAllVideoListener(mFirstClassList, mVodList);
                    clearAlbumListener();
                }
            }

        }

    };

    /**
     * @param contentType
     * @param classifyRoku
     * @param pageSize
     * @param pageIndex
     * @desc 读取点播专辑列表
     */
    public void getAlbumList(final int contentType, final int classifyRoku, int pageSize, int pageIndex) {
        try {

            // The five placeholders take the category id in one of two slots, then the page size,
            // the page index and the version.
            String url = BASE_URL + "api/open/roku/AlbumRokuList/%s-%s-%d-%d-%s.json";
            // A positive contentType puts the id in the second slot, otherwise in the first. For
            // example, contentType 1, id 7, pageSize 0 and pageIndex 3 give "", "7", 100, 1.
            // contentType 0, id 7, pageSize 20 and pageIndex 2 give "7", "", 20, 2.
            url = StringUtils.format(url,
                    ((contentType > 0) ? "" : Integer.toString(classifyRoku)),
                    ((contentType > 0) ? Integer.toString(classifyRoku) : ""),
                    ((contentType > 0 && pageSize == 0) ? MAX_COUNT : pageSize),
                    ((contentType > 0 && pageSize == 0) ? 1 : pageIndex),
                    VERSION);

            Log.d(TAG, "[loadData]URL: " + url);
            JsonObjectRequestManager.getManager().addJsonObjectRequest(Request.Method.GET, url, null, new JsonObjectRequestManager.TaskCallBack() {
                @Override
                public void callBack(JSONObject object, VolleyError error) {
                    if (object != null) {
                        List<AlbumBean> list = parseVodList(object);


                        if (list != null && list.size() > 0) {
                            for (AlbumBean bean : list) {
                            }

                        }

                        // Sends the contentType and id this request was built with, so the
                        // receiver can tell which category the list belongs to.
                        notifyAlbumListener(contentType, classifyRoku, list);


                    } else {
                        notifyAlbumListener(contentType, classifyRoku, null);
                    }
                }
            });

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same URL as getAlbumList but also adds each parsed list to mVodFullList. The
     * returned list is the accumulated one as it stands at the moment of return; this call's
     * albums are added only when its callback runs.
     */
    public List<AlbumBean> getVodAlbumList(final int contentType, final int classifyRoku, int pageSize, int pageIndex) {
        try {

            String url = BASE_URL + "api/open/roku/AlbumRokuList/%s-%s-%d-%d-%s.json";
            url = StringUtils.format(url,
                    ((contentType > 0) ? "" : Integer.toString(classifyRoku)),
                    ((contentType > 0) ? Integer.toString(classifyRoku) : ""),
                    ((contentType > 0 && pageSize == 0) ? MAX_COUNT : pageSize),
                    ((contentType > 0 && pageSize == 0) ? 1 : pageIndex),
                    VERSION);

            Log.d(TAG, "getVodFullAlbumList  [loadData]URL: " + url);
            JsonObjectRequestManager.getManager().addJsonObjectRequest(Request.Method.GET, url, null, new JsonObjectRequestManager.TaskCallBack() {
                @Override
                public void callBack(JSONObject object, VolleyError error) {
                    if (object != null) {
                        List<AlbumBean> list = parseVodList(object);
                        if (list != null) {
                            // Only non-null lists are added. An empty list adds nothing, but the
                            // listener is still notified.
                            mVodFullList.addAll(list);
                        }
                        if (list != null && list.size() > 0) {
                            for (AlbumBean bean : list) {
                            }

                        }

                        notifyAlbumListener(contentType, classifyRoku, list);


                    } else {
                        notifyAlbumListener(contentType, classifyRoku, null);
                    }
                }
            });

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The same list object is returned on every call, so a caller that keeps it will see later
        // appends.
        return mVodFullList;
    }

    /**
     * Uses the same URL rule and notification as the four-argument getAlbumList.
     */
    public void getAlbumList(int mRecommendId, final int contentType, final int classifyRoku, int pageSize, int pageIndex) {
        try {

            String url = BASE_URL + "api/open/roku/AlbumRokuList/%s-%s-%d-%d-%s.json";
            url = StringUtils.format(url,
                    ((contentType > 0) ? "" : Integer.toString(classifyRoku)),
                    ((contentType > 0) ? Integer.toString(classifyRoku) : ""),
                    ((contentType > 0 && pageSize == 0) ? MAX_COUNT : pageSize),
                    ((contentType > 0 && pageSize == 0) ? 1 : pageIndex),
                    VERSION);

            Log.d(TAG, "[loadData]URL: " + url);
            JsonObjectRequestManager.getManager().addJsonObjectRequest(Request.Method.GET, url, null, new JsonObjectRequestManager.TaskCallBack() {
                @Override
                public void callBack(JSONObject object, VolleyError error) {
                    if (object != null) {
                        List<AlbumBean> albumBeanList = parseVodList(object);


                        if (albumBeanList != null && albumBeanList.size() > 0) {
                            for (AlbumBean bean : albumBeanList) {
                            }

                        }

                        notifyAlbumListener(contentType, classifyRoku, albumBeanList);


                    } else {
                        notifyAlbumListener(contentType, classifyRoku, null);
                    }
                }
            });

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }


    /**
     * 点播 一级分类列表
     *
     * @param object
     * @return
     */
    private List<FirstClassBean> parseFirstClassList(JSONObject object) {
        if (object != null) {
            try {
                // Expects data.result to be the array of categories. A missing "data" key throws
                // JSONException, which is caught and becomes null, as does a missing "result".
                JSONObject jsonObject = object.getJSONObject("data");
                if ((jsonObject != null) && (jsonObject.has("result"))) {
                    return JSON.parseObject(jsonObject.getString("result"), new TypeReference<List<FirstClassBean>>() {
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 点播 内容列表
     *
     * @param object
     * @return
     */
    private List<AlbumBean> parseVodList(JSONObject object) {
        if (object != null) {
            try {
                // Walks data → result → pageContent and gives pageContent to fastjson as a list of
                // AlbumBean; any missing key gives null.
                JSONObject jsonObject = object.getJSONObject("data");
                if ((jsonObject != null) && (jsonObject.has("result"))) {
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
