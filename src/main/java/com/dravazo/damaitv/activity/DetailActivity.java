/*
 * Shows the detail page for one album on a remote-driven screen, fills its episode picker or its
 * recommendation row, and starts the player, gating paid albums behind purchase state. onCreate
 * runs initView, then initDate, then setupIAPOnCreate, then createDialogs. initDate builds three
 * horizontal lists and calls loadData, whose posted provider requests return through the listener
 * fields that fill the lists and pick the episode to play. onResume queries the play history,
 * which sets the episode number and index that playVideo reads. Purchase state arrives through
 * setMagazineSubsAvail, setisSubscripted and the billing flow, and the play and episode clicks
 * check it.
 */
package com.dravazo.damaitv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.EpisodeRecyclerAdapter;
import com.dravazo.damaitv.adapter.FullRecyclerAdapter;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.AlbumVideoBean;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.VodBean;
import com.dravazo.damaitv.dataprovider.AlbumRecommendProvider;
import com.dravazo.damaitv.dataprovider.AlbumVideoProvider;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.googlepay.IabHelper;
import com.dravazo.damaitv.googlepay.IabHelperObject;
import com.dravazo.damaitv.googlepay.IabResult;
import com.dravazo.damaitv.googlepay.Purchase;
import com.dravazo.damaitv.iap.LiveIapManager;
import com.dravazo.damaitv.iap.MySku;
import com.dravazo.damaitv.iap.LivePurchasingListener;
import com.dravazo.damaitv.utils.ContextProvider;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.utils.ToastUtil;
import com.dravazo.damaitv.view.LinearRecyclerView;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity {

    /**
     * Log tag shared by every log call in this activity.
     */
    private final String TAG = "DetailActivity";
    
    /**
     * Main-thread handler; provider requests, the episode tab swap and the scroll-to-top are
     * posted through it so they run after the current callback or layout pass ends.
     */
    private Handler mHandler = new Handler();

    private LinearRecyclerView mRecommendView = null;
    /**
     * Row of range tabs such as "1-10", each standing for up to ten episodes.
     */
    private LinearRecyclerView mEpisodeTabView = null;
    /**
     * Row of episode numbers belonging to the focused tab.
     */
    private LinearRecyclerView mEpisodeView = null;

    /**
     * Recommended albums, kept index-aligned with mRecommendRecyclerList so a clicked row position
     * picks the matching bean.
     */
    private List<AlbumBean> mRecommendList = new ArrayList<>();
    private AlbumBean mCurrAlbumBean = new AlbumBean();
    private AlbumVideoBean mCurrAlbumVideoBean = new AlbumVideoBean();
    /**
     * Every episode of the current album in order; list index equals episode number minus one. It
     * is replaced by reference when the episode listener fires.
     */
    private List<AlbumVideoBean> mEpisodeTotalList = new ArrayList<>();
    /**
     * Tab currently shown in the episode row; times ten it gives the offset of that row's first
     * episode in mEpisodeTotalList.
     */
    private int mEpisodeTabPosition = 0;
    /**
     * 1-based episode number from the play history, 0 when none; loadData resets it for each new
     * album.
     */
    private int mHistoryEpisodeSeq = 0;
    /**
     * Index value read from the history record; playVideo passes it to the player when it lies
     * within the episode count.
     */
    private int mIndex = 0;
    /**
     * Index actually handed to the player by playVideo; stays 0 unless a history index in range
     * was found.
     */
    private int playIndex = 0;

    /**
     * Row models for the recommendation adapter, one map with "title" and "image" keys per
     * recommended album.
     */
    private List<Map<String, String>> mRecommendRecyclerList = new ArrayList<>();
    private List<String> mEpisodeTabList = new ArrayList<>();
    /**
     * Episode labels per tab, built alongside mEpisodeTabList so both share the same tab
     * positions.
     */
    private List<List<String>> mFullEpisodeList = new ArrayList<>();
    /**
     * Labels shown in the episode row; the adapter holds this same list, so it is cleared and
     * refilled in place, never reassigned.
     */
    private List<String> mEpisodeList = new ArrayList<>();

    private FullRecyclerAdapter mRecommendAdapter;
    private EpisodeRecyclerAdapter mEpisodeTabAdapter;
    private EpisodeRecyclerAdapter mEpisodeAdapter;

    private Context mContext;
    private TextView mAlbumName;
    private TextView mDirectors;
    private TextView mDuration;
    private TextView mYear;
    private TextView mActors;
    private TextView mDescription;
    private ImageView mPost;
    private ScrollView mSV;

    private TextView recommendTitle;
    private TextView totalSeq;
    private Button play;

    /**
     * Google billing helper taken from the shared IabHelperObject; onActivityResult and the
     * purchase dialog use it.
     */
    private IabHelper mHelper;
    private IabHelperObject iabHelperObject;
    /**
     * Activity reference used by the purchase flow, which needs an Activity rather than the
     * application context held in mContext.
     */
    private Activity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, used for resources and adapters so they do not hold this activity.
        mContext = ContextProvider.getApplicationContext();
        setContentView(R.layout.activity_detail);
        initView();
        initDate();
        setupIAPOnCreate();
        createDialogs();
    }

    /**
     * Finds the detail views and fetches the billing helper before any click handler can use it.
     */
    private void initView() {
        self = this;
        iabHelperObject = IabHelperObject.getInstance(self,null);
        mHelper = iabHelperObject.getmHelper();
        mAlbumName = (TextView) findViewById(R.id.albumName);
        mDirectors = (TextView) findViewById(R.id.directors);
        mDuration = (TextView) findViewById(R.id.duration);
        mYear = (TextView) findViewById(R.id.year);
        mActors = (TextView)findViewById(R.id.actors);
        mDescription = (TextView) findViewById(R.id.description);

        mPost = (ImageView) findViewById(R.id.poster);

        mSV = (ScrollView) findViewById(R.id.sv_detail);
        mSV.setSmoothScrollingEnabled(true);

        recommendTitle = (TextView) findViewById(R.id.recommendTitle);
        totalSeq = (TextView) findViewById(R.id.total_seq);

        mRecommendView = (LinearRecyclerView) findViewById(R.id.recommendView);

        play = (Button)findViewById(R.id.btn_play);

        // Starts with focus on the play button so the remote lands on it first.
        play.requestFocus();
    }

    /**
     * Builds the adapters and click and focus handling for the recommendation, tab and episode
     * rows and the play button. loadData runs before the adapters exist, but its provider calls
     * are posted, so their listeners only run after this method has finished.
     */
    private void initDate() {

        mRecommendView.setLayoutManagerAndItemDecoration(mContext, LinearLayoutManager.HORIZONTAL, 20);
        loadData((AlbumBean) getIntent().getSerializableExtra("AlbumBean"));

        mRecommendList.clear();
        mRecommendAdapter = new FullRecyclerAdapter(mContext, R.layout.detail_vod_recommend_item, mRecommendRecyclerList);
        mRecommendAdapter.setOnItemClickListener(new FullRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against clicks before any recommendations have arrived; a click reloads
                // the whole page for that album.
                if(mRecommendList != null && mRecommendList.size() > 0){
                    AlbumBean recommendBean = mRecommendList.get(position);
                    loadData(recommendBean);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRecommendAdapter.setOnFocusChangeListener(new FullRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, int position, boolean hasFocus) {
            }
        });
        mRecommendView.setAdapter(mRecommendAdapter);

        mEpisodeTabView = (LinearRecyclerView) findViewById(R.id.episodeTabView);
        mEpisodeTabView.setLayoutManagerAndItemDecoration(mContext, LinearLayoutManager.HORIZONTAL, 0);
        mEpisodeTabView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "[mEpisodeTabView]onFocusChange------------------------->" + hasFocus);
            }
        });
        mEpisodeTabList.clear();
        mEpisodeTabAdapter = new EpisodeRecyclerAdapter(mContext, R.layout.item_recyclerview_episode_tab, mEpisodeTabList);
        mEpisodeTabAdapter.setOnItemClickListener(new EpisodeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mEpisodeTabAdapter.setOnFocusChangeListener(new EpisodeRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final int position, boolean hasFocus) {
                // Each focus gain posts a swap 100 ms later; when the remote moves fast across
                // tabs the posts run in order, so the last focused tab's episodes end up shown.
                if (hasFocus) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEpisodeTabPosition = position;
                            mEpisodeList.clear();
                            mEpisodeList.addAll(mFullEpisodeList.get(position));
                            mEpisodeAdapter.notifyDataSetChanged();
                        }
                    }, 100);
                }
            }
        });
        mEpisodeTabView.setAdapter(mEpisodeTabAdapter);

        mEpisodeView = (LinearRecyclerView) findViewById(R.id.episodeView);
        mEpisodeView.setLayoutManagerAndItemDecoration(mContext, LinearLayoutManager.HORIZONTAL, 0);
        mEpisodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "[mEpisodeView]onFocusChange------------------------->" + hasFocus);
                // When the row itself gains focus, passes it on to the first episode cell so a
                // visible item is highlighted.
                if (hasFocus) {
                    if (mEpisodeView.getChildCount() > 0) {
                        mEpisodeView.getChildAt(0).requestFocus();
                    }
                }
            }
        });
        mEpisodeList.clear();
        mEpisodeAdapter = new EpisodeRecyclerAdapter(mContext, R.layout.item_recyclerview_episode, mEpisodeList);
        mEpisodeAdapter.setOnItemClickListener(new EpisodeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "[Episode]<setOnItemClickListener>onItemClick-------------------" + position);
                // Maps the clicked cell to an episode in the full list, e.g. tab 2, cell 2 gives
                // index 22, which is episode 23.
                int from = mEpisodeTabPosition * 10;
                int index = from + position;
                AlbumVideoBean tAlbumVideoBean = mEpisodeTotalList.get(index);
                // Fills a missing poster or duration from the album so the player always gets
                // these values.
                if(tAlbumVideoBean.getPicUrl()==null || tAlbumVideoBean.getPicUrl().isEmpty()){
                    tAlbumVideoBean.setPicUrl(mCurrAlbumBean.getPicUrl());
                }
                if (TextUtils.isEmpty(tAlbumVideoBean.getDuration())){
                    tAlbumVideoBean.setDuration(mCurrAlbumBean.getDuration()+"");
                }
                Log.d(TAG, "[Episode]<setOnItemClickListener>mEpisodeTotalList["+index+"]+.m3u8Url---------->" + tAlbumVideoBean.getM3u8Url());
                Log.d(TAG, "[Episode]<setOnItemClickListener>mEpisodeTotalList["+index+"]+.picUrl---------->" + tAlbumVideoBean.getPicUrl());
                // Gives the player the album's whole episode list, built by mEpisodeTotalListener,
                // so it can move between episodes.
                tAlbumVideoBean.setVodBeanList(mCurrAlbumBean.getVodBeanList());
                // Free albums play at once; paid ones play only if one of the subscription flags
                // or the app-wide free flag is set, otherwise the purchase dialog opens.
                if (isFree) {
                    startVideoActivity(tAlbumVideoBean, index);
                } else {
                    if (!isSubscripted && !isValid && !DamaiTVApp.isFree) {
                        showDialog();
                    } else {
                        startVideoActivity(tAlbumVideoBean, index);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mEpisodeAdapter.setOnFocusChangeListener(new EpisodeRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, int position, boolean hasFocus) {
            }
        });
        mEpisodeView.setAdapter(mEpisodeAdapter);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as an episode click, but playVideo chooses the episode from history
                // instead of the clicked cell.
                if(isFree) {
                    playVideo();
                }else{
                    Log.i(TAG," mCurrAlbumBean.getIsFree() "+ mCurrAlbumBean.getIsFree());
                    if (!isSubscripted && !isValid && !DamaiTVApp.isFree) {
                        Log.i(TAG,"订阅有效====="+isSubscripted);
                        showDialog();
                    } else {
                        Log.d(TAG, "[play]setOnClickListener..........onClick()");
                        playVideo();
                        Log.i(TAG,"订阅有效"+isSubscripted);
                    }
                }
            }
        });

        play.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "[play]setOnFocusChangeListener.onFocusChange.....hasFocus=" + hasFocus);
                // Brings the scroll view back to the top when focus returns to the play button, so
                // the album header is visible.
                if (hasFocus) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSV.smoothScrollTo(0, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    Log.i(TAG," dispatchKeyEvent== ");
                    if(mRecommendView.getVisibility() == View.VISIBLE){
                        if (mRecommendView.getChildAt(0) == null){
                            return true;
                        }
                        mRecommendView.getChildAt(0).requestFocus();
                    }else if(mEpisodeTabView.getVisibility() == View.VISIBLE){
                        if(mEpisodeTabView.hasFocus()){
                            mEpisodeView.getChildAt(0).setFocusable(true);
                            mEpisodeView.getChildAt(0).requestFocus();
                            return true;
                        }else {
                            mEpisodeTabView.getChildAt(0).setFocusable(true);
                            mEpisodeTabView.getChildAt(0).requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_HOME:
                    // A HOME key press ends this app's process; the log line after it does not
                    // run.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    Log.i(TAG, "KEYCODE_HOME");
                    break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Plays the current album from the resume point. If history named an episode in range, e.g.
     * number 5 of 12, entry 4 is used in place of the default chosen by the provider listeners;
     * this re-check covers history that arrives after the episode list. The album's poster, focus
     * text, duration, name and episode total are then copied onto the bean before the player
     * starts.
     */
    private void playVideo(){
        if (mCurrAlbumVideoBean != null) {
            if (mHistoryEpisodeSeq > 0 && mEpisodeTotalList.size() >= mHistoryEpisodeSeq) {
                mCurrAlbumVideoBean = mEpisodeTotalList.get(mHistoryEpisodeSeq - 1);
            }
            if(mCurrAlbumVideoBean.getPicUrl()==null || mCurrAlbumVideoBean.getPicUrl().isEmpty()){
                mCurrAlbumVideoBean.setPicUrl(mCurrAlbumBean.getPicUrl());
            }

            if(!TextUtils.isEmpty(mCurrAlbumBean.getFocus())){
                mCurrAlbumVideoBean.setFocus(mCurrAlbumBean.getFocus());
            }

            if (mCurrAlbumBean.getDuration() > 0){
                mCurrAlbumVideoBean.setDuration(mCurrAlbumBean.getDuration() + "");
            }

            if (!TextUtils.isEmpty(mCurrAlbumBean.getAlbumName())) {
                mCurrAlbumVideoBean.setAlbumName(mCurrAlbumBean.getAlbumName());
            }

            if (mCurrAlbumBean.getEpisodeTotal() > 0){
                mCurrAlbumVideoBean.setEpisodeTotal(mCurrAlbumBean.getEpisodeTotal());
            }

			// The history index is passed only when it lies between 1 and the episode count;
			// otherwise playIndex keeps the 0 set by loadData.
			if (mIndex > 0 && mEpisodeTotalList.size() >= mIndex) {
                playIndex = mIndex;
            }

            mCurrAlbumVideoBean.setVodBeanList(mCurrAlbumBean.getVodBeanList());

            Log.d(TAG, "[play]mCurrAlbumVideoBean.m3u8Url---------->" + mCurrAlbumVideoBean.getM3u8Url());
            Log.d(TAG, "[play]mCurrAlbumVideoBean.picUrl---------->" + mCurrAlbumVideoBean.getPicUrl());
            startVideoActivity(mCurrAlbumVideoBean, playIndex);
        }
    }

    @Override
    protected void onStart() {
        // Asks the purchasing service for product data on every SKU in MySku, each time the
        // activity starts.
        super.onStart();
        Log.d(TAG, "onStart: call getProductData for skus: " + MySku.values());
        final Set<String> skus = new HashSet<String>();
        for (final MySku sku : MySku.values()) {
            skus.add(sku.getSku());
        }
        PurchasingService.getProductData(skus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 请求历史记录
         */
        HistoryProvider.getInstance().loadData();
        // Only series with more than one episode need the saved episode number; the query is
        // posted and its answer lands in mQueryOneListener.
        if (mCurrAlbumBean != null && mCurrAlbumBean.getEpisodeTotal() > 1){
            //请求播放历史记录，更新历史记录selection
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HistoryProvider.getInstance().setQueryOneListener(mQueryOneListener);
                    HistoryProvider.getInstance().queryOne(1, mCurrAlbumBean.getAlbumId());
                }
            });
        }
        // The IAP manager is active only between onResume and onPause, and the billing purchase
        // state is re-queried on each resume.
        sampleIapManager.activate();
        Log.d(TAG, "onResume: call getUserData");
        iabHelperObject.queryBuy();
        Log.d(TAG, "onResume: getPurchaseUpdates");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without the billing helper the result is not processed at all.
        if (mHelper == null) return;
        Log.i(TAG,"onActivityResult....");
        try {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i(TAG, "onActivityResult handled by IABUtil.");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Request code 10001 is the one passed to launchPurchaseFlow in createDialogs, so this
        // branch handles the subscription purchase result.
        if (requestCode == 10001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            Log.i(TAG, "responseCode：： " + responseCode);
            Log.i(TAG, "purchaseData：： " + purchaseData);
            Log.i(TAG, "dataSignature：： " + dataSignature);

            if (resultCode == RESULT_OK) {
                try {
                    // Reads the bought SKU from the purchase JSON; on success the button shows the
                    // plain play label.
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    System.out.println("You have bought the " + sku + ". Excellent choice,adventurer!");
                    play.setText(R.string.play);
                } catch (JSONException e) {
                    Log.i(TAG,"Failed to parse purchase data.");
                    System.out.println("Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activate in onResume so the IAP manager stops handling updates while the page
        // is in the background.
        sampleIapManager.deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[ onDestroy ]");
    }

    /**
     * Stores the saved episode number and index from a history record whose resume time is not
     * negative; playVideo reads both later.
     */
    HistoryProvider.QueryOneListener mQueryOneListener = new HistoryProvider.QueryOneListener() {
        @Override
        public void update(HistoryBean tHistoryBean, int inquireId) {
            Log.d(TAG , "mQueryOneListener----------inquireId: " + inquireId + ", bean: " + tHistoryBean);
            if (tHistoryBean != null) {
                if(tHistoryBean.getResumeTime() >= 0){
                    mHistoryEpisodeSeq = tHistoryBean.getSeq();
					mIndex = tHistoryBean.getIndex();
                    Log.d(TAG, "mHistoryEpisodeSeq------------->" + mHistoryEpisodeSeq);
					Log.d(TAG, "mIndex------------->" + mIndex);
                }
            }
        }
    };

    /**
     * 数据请求Provider监听
     */
    public AlbumRecommendProvider.Listener mAlbumRecommendListener = new AlbumRecommendProvider.Listener() {
        @Override
        public void update(List<AlbumBean> recommendList) {
            // Copies the list and builds one row map per album. Albums with an id of 0 or less get
            // an empty map but are still added, keeping row positions aligned with mRecommendList.
            if (recommendList != null) {
                mRecommendList.clear();
                mRecommendList.addAll(recommendList);
                mRecommendRecyclerList.clear();
                for (AlbumBean recommendBean : recommendList) {
                    Map<String, String> map = new HashMap<>();
                    if(recommendBean.getAlbumId()>0){
                        map.put("title", recommendBean.getAlbumName());
                        map.put("image", recommendBean.getPicUrl());
                    }
                    mRecommendRecyclerList.add(map);
                }
                mRecommendAdapter.notifyDataSetChanged();
                mRecommendView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Used for single-video albums: the first returned video becomes the one the play button
     * starts.
     */
    AlbumVideoProvider.Listener mAlbumVideoListener = new AlbumVideoProvider.Listener() {
        @Override
        public void update(List<AlbumVideoBean> albumVideoList) {
            if (albumVideoList != null) {
                mCurrAlbumVideoBean = albumVideoList.get(0);
            }
        }
    };

    /**
     * Handles the episode list of a series: it turns each episode into a VodBean for the player,
     * splits the episodes into tabs of ten, shows the first tab, and picks the episode to play.
     */
    AlbumVideoProvider.Listener mEpisodeTotalListener = new AlbumVideoProvider.Listener() {
        private VodBean vodBean;

        @Override
        public void update(List<AlbumVideoBean> albumVideoList) {
            if (albumVideoList != null) {
                mEpisodeTotalList = albumVideoList;
                ArrayList<VodBean> vodBeanList = new ArrayList<VodBean>();
                for (AlbumVideoBean albumVideoBean : mEpisodeTotalList){
                    vodBean = new VodBean();
                    vodBean.setPicUrl(albumVideoBean.getPicUrl());
                    vodBean.setFocus(albumVideoBean.getFocus());
                    vodBean.setDuration(albumVideoBean.getDuration());
                    vodBean.setM3u8Url(albumVideoBean.getM3u8Url());
                    vodBean.setName(albumVideoBean.getName());
                    vodBeanList.add(vodBean);
                }
                mCurrAlbumBean.setVodBeanList(vodBeanList);

                if(mEpisodeTotalList.size() > 0){
                    int tabTotal = 0;
                    // Rounds the tab count up, e.g. 23 episodes give 3 tabs and 30 give exactly 3.
                    if (mEpisodeTotalList.size() % 10 == 0) {
                        tabTotal = mEpisodeTotalList.size() / 10;
                    } else {
                        tabTotal = mEpisodeTotalList.size() / 10 + 1;
                    }

                    mEpisodeTabList.clear();
                    mFullEpisodeList.clear();
                    for (int i = 0; i < tabTotal; i++) {
                        List<String> list = new ArrayList<>();
                        list.clear();

                        // Every tab but the last covers a full ten; the last ends at the real
                        // count, e.g. 23 episodes give "1-10", "11-20" and "21-23".
                        if (i < tabTotal - 1) {
                            mEpisodeTabList.add(String.valueOf(i * 10 + 1) + "-" + String.valueOf((i + 1) * 10));
                            for (int j = i * 10; j <  (i + 1) * 10; j++) {
                                list.add(String.valueOf(j + 1));
                            }
                        } else {
                            mEpisodeTabList.add(String.valueOf(i * 10 + 1) + "-" + String.valueOf(mEpisodeTotalList.size()));
                            for (int j = i * 10; j < mEpisodeTotalList.size(); j++) {
                                list.add(String.valueOf(j + 1));
                            }
                        }
                        mFullEpisodeList.add(list);
                    }

                    mEpisodeTabAdapter.notifyDataSetChanged();
                    mEpisodeTabView.setVisibility(View.VISIBLE);

                    mEpisodeList.clear();
                    // The first tab's episodes are shown at the start, matching
                    // mEpisodeTabPosition's initial 0.
                    mEpisodeList.addAll(mFullEpisodeList.get(0));
                    mEpisodeAdapter.notifyDataSetChanged();
                    mEpisodeView.setVisibility(View.VISIBLE);


                    // Starts from the history episode if it is already known and in range,
                    // otherwise from episode 1.
                    if (mHistoryEpisodeSeq > 0 && albumVideoList.size() >= mHistoryEpisodeSeq) {
                        mCurrAlbumVideoBean = albumVideoList.get(mHistoryEpisodeSeq - 1);
                    } else {
                        mCurrAlbumVideoBean = albumVideoList.get(0);
                    }
                }
            }
        }
    };

    /**
     * Fills the page for one album and requests its episodes or recommendations. The history
     * fields are reset first, even for a null album, so no resume point carries over from the
     * previous album.
     */
    private void loadData(final AlbumBean album) {
        mHistoryEpisodeSeq = 0;
        mIndex = 0;
        playIndex = 0;

        if (album == null) {
            return;
        }

        mCurrAlbumBean = album;
        Log.d(TAG, "==============albumId: " + album.getAlbumId());
        Log.d(TAG, "==============albumName: " + album.getAlbumName());
        Log.d(TAG, "==============directors: " + album.getDirectors());
        Log.d(TAG, "==============duration: " + album.getDuration());
        Log.d(TAG, "==============year: " + album.getYear());
        Log.d(TAG, "==============description: " + album.getAlbumDesc());
        Log.d(TAG, "==============episodeTotal: " + album.getEpisodeTotal());
        Log.d(TAG, "==============seq: " + album.getSeq());
        Log.d(TAG, "==============isFree: " + album.getIsFree());
        Log.d(TAG, "==============actors: " + album.getMainActors());

        mAlbumName.setText(album.getAlbumName());
        mDirectors.setText(mContext.getResources().getString(R.string.directors) + album.getDirectors());
        // An isFree value of 0 marks the album as free to watch.
        if (album.getIsFree() == 0){
            isFree = true;
        }else{
            isFree = false;
        }

        // The button label shows whether playback is open (free album or free app), a
        // first-purchase offer, or another purchase prompt.
        if (DamaiTVApp.isFree || isFree){
           play.setText(R.string.play);
        }else if(DamaiTVApp.isFirstBuy){
           play.setText(R.string.play2);
        }else{
           play.setText(R.string.play3);
        }
        // Duration is in seconds, e.g. 5400 gives 1 hour 30 minutes; under an hour only the
        // minutes are shown.
        int duration = album.getDuration();
        int hour = duration / (60 * 60);
        int minute = (duration % (60 * 60)) / 60;
        if (hour > 0) {
            mDuration.setText(mContext.getResources().getString(R.string.duration)
                    + hour + mContext.getResources().getString(R.string.unit_hour)
                    + minute + mContext.getResources().getString(R.string.unit_minute));
        } else {
            mDuration.setText(mContext.getResources().getString(R.string.duration)
                    + minute + mContext.getResources().getString(R.string.unit_minute));
        }
        mYear.setText(mContext.getResources().getString(R.string.release_year) + album.getYear());
        mActors.setText(mContext.getResources().getString(R.string.release_actor) + album.getMainActors());
        Log.i(TAG, " release_actor " + album.getActors());
        mDescription.setText(album.getAlbumDesc());

        new DisplayImageUtil.Builder()
                .setDuration(300)
                .setLoadingImage(R.drawable.bg_default)
                .setErrorImage(R.drawable.bg_default)
                .build()
                .displayImage(album.getPicUrl(), mPost);

        // Series get the episode title, an episode count summary and the full episode list; a
        // single video gets a recommendation row plus its one video for the play button.
        if (album.getEpisodeTotal() > 1) {
            recommendTitle.setText(mContext.getResources().getString(R.string.episode));
            totalSeq.setText(mContext.getResources().getString(R.string.total_seq) + album.getEpisodeTotal()
                    + mContext.getResources().getString(R.string.seq) + mContext.getResources().getString(R.string.renew) + album.getEpisodeUpdated()
                    + mContext.getResources().getString(R.string.end_seq));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Requests all episodes, using the episode total as the count, and sets
                    // mEpisodeTotalListener to receive them.
                    AlbumVideoProvider.getInstance().getAlbumVideoList(album.getAlbumId(), album.getEpisodeTotal(), 1);
                    AlbumVideoProvider.getInstance().setListener(mEpisodeTotalListener);
                }
            });

        } else {
            recommendTitle.setText(mContext.getResources().getString(R.string.recommend));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlbumRecommendProvider.getInstance().getRecommends(album.getAlbumId(), 1);
                    AlbumRecommendProvider.getInstance().setListener(mAlbumRecommendListener);
                    AlbumVideoProvider.getInstance().getAlbumVideoList(album.getAlbumId(), 1, 1);
                    AlbumVideoProvider.getInstance().setListener(mAlbumVideoListener);
                }
            });
        }

        // Truncate the description to six lines with a trailing ellipsis
        mDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself at once so the truncation runs only on the first layout.
                mDescription.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mDescription.getLineCount() > 6) {
                    // Cuts at the end of the sixth line and swaps its last three characters for
                    // "...", e.g. a sixth line ending at 240 keeps 237 characters plus the dots.
                    int end = mDescription.getLayout().getLineEnd(5);
                    String text = mDescription.getText().subSequence(0, end - 3) + "...";
                    mDescription.setText(text);
                }
            }
        });
    }

    /**
     * Starts the player with the video under "AlbumVideoBean" and the episode index under "index",
     * with a fade transition.
     */
    private void startVideoActivity(AlbumVideoBean vodBean, int index) {
        Intent intent = new Intent(this, OnePlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AlbumVideoBean", vodBean);
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Creates the IAP manager and registers its purchasing listener with the application context,
     * so updates outlive this activity; logs whether the store SDK is in sandbox mode.
     */
    private void setupIAPOnCreate() {
        sampleIapManager = new LiveIapManager(this);
        final LivePurchasingListener purchasingListener =
                new LivePurchasingListener(sampleIapManager);
        Log.d(TAG, "onCreate: registering PurchasingListener");
        PurchasingService.registerListener(this.getApplicationContext(), purchasingListener);
        Log.d(TAG, "IS_SANDBOX_MODE:" + com.amazon.device.drm.LicensingService.getAppstoreSDKMode());
    }

    /**
     * Shows a long toast with the given text.
     */
    public void showMessage(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private String dialogTitle;
    private String dialogContent;
    private String dialogPositiveButtonText;
    private VipVideoDialog loginDialog;

    /**
     * Builds the purchase dialog, wording it for a first purchase or a repeat buy from
     * DamaiTVApp.isFirstBuy. It runs in onCreate and again on every subscription status update, so
     * each call replaces loginDialog.
     */
    private void createDialogs() {
        if (DamaiTVApp.isFirstBuy) {
            Log.i(TAG, "createDialogs recordCount  " +recordCount);
            dialogTitle = getString(R.string.dialog_login_tip);
            dialogContent = getString(R.string.dialog_login_des);
            dialogPositiveButtonText = getString(R.string.dialog_login_confirm);
        } else {
            dialogTitle = getString(R.string.dialog_login_buy_tip);
            dialogContent = getString(R.string.dialog_login_buy_des);
            dialogPositiveButtonText = getString(R.string.dialog_login_buy_confirm);
        }
        loginDialog = new VipVideoDialog(DetailActivity.this, dialogTitle, dialogContent, dialogPositiveButtonText,
                getString(R.string.dialog_login_ok), getString(R.string.dialog_login_cancel), VipVideoDialog.DialogBg.D, false);
        // 订阅状态回调会重建对话框，按钮关闭的是被按的这个
        final VipVideoDialog dialog = loginDialog;
        loginDialog.setOnBtnClicklistener(new VipVideoDialog.OnBtnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                try {
                    // Clears any pending async flag so a leftover operation does not block a new
                    // purchase flow.
                    mHelper.flagEndAsync();
                    if (mHelper.ismSetupDone()) {
                        // Starts a subscription purchase with request code 10001, which
                        // onActivityResult also checks.
                        mHelper.launchPurchaseFlow(self, iabHelperObject.getPurchaseId(), "subs", null, 10001,
                                new IabHelper.OnIabPurchaseFinishedListener() {
                                    @Override
                                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                        Log.i(TAG,"支付回调!");
                                        if (purchase != null){
                                            // Purchase state 0 unlocks playback app-wide through
                                            // DamaiTVApp.setValue and resets the button label; any
                                            // other state clears the app-wide free flag.
                                            if (purchase.getPurchaseState() == 0) {
                                                Log.i(TAG,"购买成功:---订单号为:" + purchase.getOrderId() + "---商品包SKU：" + purchase.getSku());
                                                DamaiTVApp.setValue();
                                                play.setText(R.string.play);
                                            }else {
                                                DamaiTVApp.isFree = false;
                                            }
                                        }
                                        Log.i(TAG,result.getMessage()+"....Responce"+result.getResponse());
                                    }
                                },"SUBS");
                    } else {
                        // Billing setup has not finished; the toast asks the user to check their
                        // Google account login.
                        ToastUtil.show(DetailActivity.this.mContext, "请检查您的Google账号是否登录");
                    }

                } catch (IabHelper.IabAsyncInProgressException e) {
                    mHelper.flagEndAsync();
                    e.printStackTrace();
                }
                // The dialog closes whether or not the purchase flow started.
                dialog.dismiss();
            }

            @Override
            public void onNegativeBtnClick() {
                dialog.dismiss();
            }

            @Override
            public void onDismissWithoutPressBtn() {

            }
        });

    }

    /**
     * Opens the most recently built purchase dialog; clicks reach it only after the paid-album
     * gate fails.
     */
    private void showDialog() {
        loginDialog.showWindow();
    }

    /**
     * Purchase record count from the last status update; with isFirstBuy off it picks the
     * repeat-buy label.
     */
    private int recordCount;
    /**
     * The flags below gate playback of paid albums: any one of isSubscripted, isValid or
     * DamaiTVApp.isFree lets the video play.
     */
    private boolean isSubscripted;
    private boolean isValid;
    private boolean isFree;
    LiveIapManager sampleIapManager;

    /**
     * Receives subscription status from the IAP side. It returns result code 2 with the stored
     * flag under "isSubscripted", rebuilds the dialog, and picks the button label: free album or
     * active entitlement gives play, a past purchase with isFirstBuy off gives play3, otherwise
     * play2.
     */
    public void setMagazineSubsAvail(boolean isSkusAvailable, boolean isSubscripted, int recordCount) {
        this.isSubscripted = !isSubscripted;
        this.recordCount = recordCount;
        Intent intent = new Intent();
        intent.putExtra("isSubscripted", this.isSubscripted);
        setResult(2, intent);
        Log.i(TAG,"isSubscripted  "+this.isSubscripted+" productAvailable  "+isSkusAvailable);
        createDialogs();

        if(isFree){
            play.setText(getString(R.string.play));
        }else if(this.isSubscripted || isValid || DamaiTVApp.isFree){
            play.setText(getString(R.string.play));
        }else if(recordCount >= 1 && !DamaiTVApp.isFirstBuy){
            play.setText(getString(R.string.play3));
        }else{
            play.setText(getString(R.string.play2));
        }
    }

    /**
     * Sets isValid from the billing status, one of the flags that let paid albums play.
     */
    public void setisSubscripted(boolean isSubscripted) {
        isValid = isSubscripted;
        Log.i(TAG," DetailActivity  isValid " +isValid);
    }
}
