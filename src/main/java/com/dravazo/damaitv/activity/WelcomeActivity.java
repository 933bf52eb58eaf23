/*
 * Shows a splash screen with the app version and a loading bar while it waits for the VOD and live
 * channel lists from their providers and for the in-app purchase state, then opens HomeActivity
 * and finishes itself. Readiness is tracked by boolean flags: each provider listener sets its own
 * flag and checks the load flags, while the public setMagazineSubsAvail callback also requires the
 * IAP flag, and whichever path finds its flags complete calls startMainActivity. Amazon purchasing
 * listeners are registered in onCreate, activated and queried in onResume, and deactivated in
 * onPause. A one-shot timer shows a network warning after twenty seconds unless the activity is
 * destroyed first, and the back key kills the whole process.
 */
package com.dravazo.damaitv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.LiveTypeBean;
import com.dravazo.damaitv.bean.TvTypeEpgBean;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.dataprovider.LiveProvider;
import com.dravazo.damaitv.dataprovider.SearchRecommendProvider;
import com.dravazo.damaitv.dataprovider.VodProvider;
import com.dravazo.damaitv.fragment.LiveFragment;
import com.dravazo.damaitv.fragment.SearchFragment;
import com.dravazo.damaitv.iap.MySku;
import com.dravazo.damaitv.iap.LiveIapManager;
import com.dravazo.damaitv.iap.LivePurchasingListener;
import com.dravazo.damaitv.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
    private final String TAG = "WelcomeActivity";

    private LiveIapManager welcomIapManager;
    private TextView versionName;
    private ProgressBar loadingBar;
    private GoogleApiClient client;
    private Timer mTimer;

    /**
     * Readiness flags written by the provider listeners and the IAP callback; startMainActivity
     * runs once every flag checked on the calling path is true.
     */
    private boolean mIsLoadVodOK = false;
    private boolean mIsLoadLiveOK = false;
    private boolean mIsIapStateok = false;
    /**
     * Starts true, so the search recommendation load never holds back the home screen; its
     * listener only sets it true again.
     */
    private boolean mIsLoadSearchRecommendOK = true;
    private AlbumBean mAlbumDetailBean = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        loadingBar= (ProgressBar) findViewById(R.id.loading);
        loadingBar.setVisibility(View.VISIBLE);

        // The Handler is created on the main thread, so this runnable runs on the main looper
        // after onCreate returns, after the purchasing listener is registered and the timer is
        // scheduled.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"onCreate1");

                //发起get请求 VOD List
                VodProvider.getInstance().addAllVideoListener(mVodListener);
                //发起get请求 Live List
                LiveProvider.getInstance().addAllChannelListener(mLiveListener);
                //发起get请求 load Search Recommend from Server
                SearchRecommendProvider.getInstance().setListener(mSearchListener);

                //在本地初始化 load History data from Local
                HistoryProvider.getInstance().loadData();

                testEpg();
                Log.d(TAG,"onCreate2");
            }
        });
        // App Indexing client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        initview();
        setupIAPOnCreate();
        checkNetworkState();


        // The task fires once; onDestroy cancels it, so if this activity is destroyed within
        // twenty seconds, for example after reaching the home screen, the warning never appears.
        mTimer = new Timer();
        setTimerTask();

    }


    private void setTimerTask(){
        // Runs on the Timer's background thread, so the toast is posted back to the UI thread; the
        // 20000 ms delay is given without a period, so it does not repeat.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(WelcomeActivity.this,"网络有故障，请按返回键退出设置网络");
                        }
                    });
            }
        },20000);
    }


    //检测网络状态
    private boolean checkNetworkState() {
        // With no active network getActiveNetworkInfo returns null, which counts as unavailable;
        // the warning text matches the timer's message.
        ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean available;
        if(manager.getActiveNetworkInfo()!=null){
            available=manager.getActiveNetworkInfo().isAvailable();
        }else {
            available=false;
        }
        if(!available){
            ToastUtil.show(this,"网络有故障，请按返回键退出设置网络");
        }

        return available;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: call getProductData for skus: " + MySku.values());

        // The HashSet drops any duplicate SKU strings among the MySku values before the single
        // product-data request.
        final Set<String> skus = new HashSet<String>();

        for (final MySku sku : MySku.values()) {
            skus.add(sku.getSku());
        }

        final Set<String> productSkus = skus;
        PurchasingService.getProductData(productSkus);

        // Connects the indexing client and starts a view action; onStop ends an equal action built
        // by getIndexApiAction and then disconnects.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Activates the manager before the user-data and purchase-update requests, whose responses
        // come back through the listener registered in setupIAPOnCreate; onPause deactivates it
        // again.
        welcomIapManager.activate();
        Log.d(TAG, "onResume: call getUserData");
        PurchasingService.getUserData();
        Log.d(TAG, "onResume: getPurchaseUpdates");
        PurchasingService.getPurchaseUpdates(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        welcomIapManager.deactivate();
    }
    /**
     * Passes the inverted subscription flag to the pages, marks the IAP state
     * as ready and opens the home screen once all data has been loaded.
     *
     * @param productSubAvail whether a product is available and can be subscribed.
     * @param isSubscripted subscription flag reported by the IAP manager.
     * @param version subscription version
     */
    public void setMagazineSubsAvail(boolean productSubAvail,
                                     boolean isSubscripted, final int version) {
        // The flag is inverted before being handed on, so a true isSubscripted reaches the pages
        // as false; each setter is called on a freshly constructed instance, not on a page on
        // screen.
        boolean mSubscripted=!isSubscripted;
        new LiveFragment().setisSubscripted(mSubscripted);
        new DetailActivity().setisSubscripted(mSubscripted);
        new SearchFragment().setisSubscripted(mSubscripted);

        // The condition holds for every boolean, so any call marks the IAP state ready whatever
        // value was reported.
        if(isSubscripted == true || isSubscripted == false){
            mIsIapStateok = true;
        }
        // Unlike the provider listeners, this path also requires the IAP flag; once VOD and live
        // are loaded, the first subscription callback opens the home screen.
        if(mIsLoadVodOK && mIsLoadLiveOK && mIsLoadSearchRecommendOK && mIsIapStateok){
            startMainActivity();
        }

        Log.i(TAG,"isSubscripted  "+mSubscripted + " productAvailable  "+productSubAvail+" mIsIapStateok "+mIsIapStateok);


    }

    @Override
    protected void onDestroy() {
        // Hides the loading bar and cancels the timer so the network warning cannot fire after the
        // activity is gone; cancel also ends the Timer's thread.
        loadingBar.setVisibility(View.GONE);
        super.onDestroy();
        mTimer.cancel();

    }

    private void setupIAPOnCreate() {
        // The listener is registered against the application instance rather than this activity,
        // while the manager it wraps is built with this activity; onResume and onPause rely on
        // welcomIapManager being set here.
        welcomIapManager = new LiveIapManager(this);
        final LivePurchasingListener purchasingListener =
                new LivePurchasingListener(welcomIapManager);
        Log.d(TAG, "onCreate: registering PurchasingListener");
        PurchasingService.registerListener(DamaiTVApp.getInstance(), purchasingListener);
        Log.d(TAG, "IS_SANDBOX_MODE:" + com.amazon.device.drm.LicensingService.getAppstoreSDKMode());
    }

    private void initview() {
        versionName= (TextView) findViewById(R.id.tv_version);
        versionName.setText(getVersion());

    }

    /**
     * 获取当前客户端版本信息
     *
     * @return 当前版本信息
     */
    private String getVersion() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Appends the manifest versionName to the label from R.string.version_name; if the
            // package lookup fails, the fallback string is returned instead.
            return this.getString(R.string.version_name) + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return this.getString(R.string.can_not_find_version_name);
        }
    }

    private void startMainActivity(){
        // Both a provider listener and the IAP callback can reach here; after finish() has run,
        // isFinishing() is true, so a second trigger does not start HomeActivity again.
        if (isFinishing()) {
            return;
        }
        Log.i(TAG,"startMainActivity");
        loadingBar.setVisibility(View.GONE);
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back ends the whole process rather than just this activity, stopping any loads
                // in flight; other keys return false without calling super.
                android.os.Process.killProcess(android.os.Process.myPid());
                return true;

        }
        return false;
    }

    VodProvider.AllVideoListener mVodListener = new VodProvider.AllVideoListener(){

        @Override
        public void update(List<FirstClassBean> firstClassBeanList, List<List<AlbumBean>> secClassBeanListList) {
            mIsLoadVodOK = true;
            Log.i("VODPAY1","mIsLoadVodOK" + mIsLoadVodOK
                    + "mIsLoadLiveOK" + mIsLoadLiveOK
                    + "mIsLoadSearchRecommendOK");
            // Checks only the three load flags, not mIsIapStateok, so VOD and live together open
            // the home screen even before any subscription callback.
            if (mIsLoadVodOK && mIsLoadLiveOK && mIsLoadSearchRecommendOK) {
                Log.i("VODPAY","mIsLoadVodOK" + mIsLoadVodOK
                        + "mIsLoadLiveOK" + mIsLoadLiveOK
                        + "mIsLoadSearchRecommendOK");

                startMainActivity();
            }
        }
    };
    LiveProvider.AllChannelListener mLiveListener = new LiveProvider.AllChannelListener(){
        @Override
        public void update(List<LiveTypeBean> typeBeanList, List<List<LiveBean>> CastBeanListList) {
            mIsLoadLiveOK = true;
            Log.i("LivePAY1","mIsLoadVodOK" + mIsLoadVodOK
                    + "mIsLoadLiveOK" + mIsLoadLiveOK
                    + "mIsLoadSearchRecommendOK");

            // Same check as the VOD listener; whichever of the two lists arrives second triggers
            // startMainActivity.
            if (mIsLoadVodOK && mIsLoadLiveOK && mIsLoadSearchRecommendOK) {
                Log.i("LivePAY","mIsLoadVodOK" + mIsLoadVodOK
                        + "mIsLoadLiveOK" + mIsLoadLiveOK
                        + "mIsLoadSearchRecommendOK");

                startMainActivity();
            }
        }
    };
    SearchRecommendProvider.Listener mSearchListener = new SearchRecommendProvider.Listener(){
        @Override
        public void update(List<AlbumBean> netData) {
            Log.i(" SearchPAY","mIsLoadVodOK" + mIsLoadVodOK
                    + "mIsLoadLiveOK" + mIsLoadLiveOK
                    + "mIsLoadSearchRecommendOK");

            // Already true from initialisation, so this assignment changes nothing and the check
            // below passes whenever VOD and live are both loaded.
            mIsLoadSearchRecommendOK = true;

            if (mIsLoadVodOK && mIsLoadLiveOK && mIsLoadSearchRecommendOK) {
                Log.i(" SearchPAY","mIsLoadVodOK" + mIsLoadVodOK
                        + "mIsLoadLiveOK" + mIsLoadLiveOK
                        + "mIsLoadSearchRecommendOK");

                startMainActivity();
            }
        }
    };

    //test Epg data
    LiveProvider.LiveEpgListListener mLiveEpgListListener = new LiveProvider.LiveEpgListListener(){

        // Receives the EPG list requested by testEpg; the result is ignored.
        @Override
        public void update(List<TvTypeEpgBean> typeEpgBeanList) {

        }
    };

    private void testEpg(){
        String dateStart = "20161025 00:00:00";
        String dateEnd = "20161026 00:00:00";
        // Parsed millisecond values are divided by 1000 to give seconds; a parse failure yields 0,
        // which stays 0 seconds.
        long timeBegin = stringTolong(dateStart,"yyyyMMdd HH:mm:ss")/1000;
        long timeEnd = stringTolong(dateEnd,"yyyyMMdd HH:mm:ss")/1000;
        LiveProvider.getInstance().getTypeTvList("20161024","20161025","20161024","20161025","143DF234B501","DMA31107150949947",timeBegin,timeEnd);
        // The listener is added only after the request call has returned.
        LiveProvider.getInstance().addLiveEpgListListener(mLiveEpgListListener);
    }

    /**
     * 将字符串转换为long
     * @param time 日期字符串
     * @param pattern 日期格式
     * @return 毫秒值，解析失败返回0
     */
    public static long  stringTolong(String time, String pattern){
        // The format uses the device's default locale and time zone, so a string naming midnight
        // parses to local midnight rather than UTC, and the millisecond value differs between
        // zones; a new formatter is built on each call, and any ParseException returns 0.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Welcome Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // Builds a VIEW action already marked completed around the page Thing; onStart and onStop
        // each build a fresh but equal action for start and end.
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
