/*
 * Drives a keyboard-style search screen for a TV app and gates what a search result may open. Key
 * presses build a query in a StringBuffer that the EditText only mirrors. A debounced handler
 * message hands the query to SearchKeywordProvider, and its listener flattens live channels first,
 * then albums, into title/image maps that FullRecyclerAdapter shows in a grid. Recommended albums
 * fill the grid at startup and whenever a search finds nothing. A click opens DetailActivity for
 * an album, or OnePlayerActivity for a live channel when one of four subscription flags is set;
 * otherwise a VipVideoDialog offers a purchase through both PurchasingService and IabHelper. The
 * lifecycle registers the purchasing listener in onCreate, requests product data in onStart, and
 * activates and deactivates the purchase manager in onResume and onPause.
 */
package com.dravazo.damaitv.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.adapter.FullRecyclerAdapter;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.dataprovider.SearchKeywordProvider;
import com.dravazo.damaitv.dataprovider.SearchRecommendProvider;
import com.dravazo.damaitv.googlepay.IabHelper;
import com.dravazo.damaitv.googlepay.IabHelperObject;
import com.dravazo.damaitv.googlepay.IabResult;
import com.dravazo.damaitv.googlepay.Purchase;
import com.dravazo.damaitv.iap.MySku;
import com.dravazo.damaitv.iap.LiveIapManager;
import com.dravazo.damaitv.iap.LivePurchasingListener;
import com.dravazo.damaitv.utils.ContextProvider;
import com.dravazo.damaitv.utils.ToastUtil;
import com.dravazo.damaitv.view.GridRecyclerView;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is built over mRecyclerList itself, so every update clears and refills that same
 * list object and then calls notifyDataSetChanged. Assigning a new list to the field would leave
 * the adapter showing the old one.
 */
public class SearchFragment extends Fragment{
    private final String TAG = "SearchFragment";
    private View searchView;
    private EditText search = null;
    private Button abc_a;
    private Context mContext;
    /**
     * Source of truth for the query. The EditText is only written from it and never read, so text
     * typed straight into the EditText is not searched. The buffer outlives view re-creation,
     * which is why initView empties it.
     */
    private StringBuffer sb = new StringBuffer();
    private GridRecyclerView mResultView = null;
    /**
     * Grid positions 0 to liveCount-1 map to mLiveList and the remaining positions map to
     * mAlbumList. This matches the live-first order in which the search listener fills
     * mRecyclerList, and the click handler depends on that order.
     */
    private List<LiveBean> mLiveList = new ArrayList<>();
    private List<AlbumBean> mAlbumList = new ArrayList<>();
    //搜索无结果时，使用这张专辑列表来显示推荐模块
    private List<AlbumBean> mRecommendAlbumList = new ArrayList<>();
    /**
     * Each map holds a "title" and an "image" entry, built from the channel or album that sits at
     * the same position.
     */
    private List<Map<String, String>> mRecyclerList = new ArrayList<Map<String, String>>();
    private TextView mResultTitle;
    private FullRecyclerAdapter mFullRecyclerAdapter;
    /**
     * Request code used for DetailActivity. onActivityResult reads the "isSubscripted" extra only
     * when this code comes back with resultCode 2.
     */
    private int mRequestCode = 3;
    /**
     * One of the four flags checked before a live channel may play; the others are isValid,
     * isVodSubscripted and DamaiTVApp.isFree. Any single true value is enough.
     */
    private boolean isSubscripted = false;
    private boolean isValid = false;
    private IabHelper mHelper;

    private IabHelperObject iabHelperObject ;

    private Handler guiThreadHandler;
    private Activity self;
    private boolean isVodSubscripted;
    private VipVideoDialog loginDialog;
    /**
     * Stored by setMagazineSubsAvail and used in this class only in log output.
     */
    private int recordCount;
    private boolean isResultNull;
    /**
     * One listener serves every key and dispatches on the view id. Each letter or digit key
     * appends exactly one lowercase character or digit, and the EditText is then set to the
     * trimmed buffer.
     */
    View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.abc_a:
                    sb.append("a");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_b:
                    sb.append("b");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_c:
                    sb.append("c");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_d:
                    sb.append("d");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_e:
                    sb.append("e");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_f:
                    sb.append("f");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_g:
                    sb.append("g");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_h:
                    sb.append("h");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_i:
                    sb.append("i");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_j:
                    sb.append("j");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_k:
                    sb.append("k");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_l:
                    sb.append("l");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_m:
                    sb.append("m");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_n:
                    sb.append("n");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_o:
                    sb.append("o");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_p:
                    sb.append("p");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_q:
                    sb.append("q");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_r:
                    sb.append("r");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_s:
                    sb.append("s");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_t:
                    sb.append("t");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_u:
                    sb.append("u");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_v:
                    sb.append("v");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_w:
                    sb.append("w");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_x:
                    sb.append("x");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_y:
                    sb.append("y");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.abc_z:
                    sb.append("z");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_0:
                    sb.append("0");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_1:
                    sb.append("1");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_2:
                    sb.append("2");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_3:
                    sb.append("3");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_4:
                    sb.append("4");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_5:
                    sb.append("5");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_6:
                    sb.append("6");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_7:
                    sb.append("7");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_8:
                    sb.append("8");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.num_9:
                    sb.append("9");
                    search.setText(sb.toString().trim());
                    break;
                case R.id.backspace:
                    // Backspace removes only the last character and does nothing on an empty
                    // buffer, so delete never gets a negative start index.
                    if (sb.length() > 0) {
                        sb.delete(sb.length()-1,sb.length());
                        search.setText(sb.toString().trim());
                    }
                    break;
                case R.id.space:
                    // A space is accepted only after at least one character, so a query can never
                    // begin with a space. A trailing space is hidden by trim in the EditText but
                    // stays in the buffer: "ab " shows as "ab" yet is sent as "AB ".
                    if (sb.length() > 0) {
                        sb.append(" ");
                        search.setText(sb.toString().trim());
                    }
                    break;
                case R.id.del:
                    // Clears the whole query. The buffer is then empty, so no new search is
                    // scheduled below.
                    if (sb.length() > 0) {
                        sb.delete(0,sb.length());
                        search.setText(sb.toString().trim());
                    }
                    break;
                default:
                    break;
            }
            // Debounce: any pending search is dropped and a new one is queued 500 ms later, so
            // only the last key in a quick burst triggers a lookup. For example, "a" then "b"
            // pressed 200 ms apart send a single search for "AB", because the query is
            // upper-cased.
            if (sb.length() > 0) {
                mHandler.removeMessages(MSG_START_SEARCH);
                Message msg = mHandler.obtainMessage(MSG_START_SEARCH);
                msg.obj = sb.toString().toUpperCase();
                mHandler.sendMessageDelayed(msg,500);
            }
        }
    };

    /**
     * Only message type mHandler handles. removeMessages in onDestroy and the debounce both rely
     * on this value.
     */
    private static final int MSG_START_SEARCH = 0;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Besides search messages, it also runs the initView reset and the delayed
     * recommendation load.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_SEARCH) {
                Log.i(TAG, " MSG_START_SEARCH ");
                String keyword = (String)msg.obj;
                // Loads with the upper-cased keyword and the fixed value 50. The listener is set
                // again on every search, so this fragment's listener is the one installed on the
                // shared provider.
                SearchKeywordProvider.getInstance().loadData(keyword, 50);
                SearchKeywordProvider.getInstance().setListener(mSearchKeywordListener);
            }
        }
    };
    /**
     * Replaces both backing lists with the provider's lists, which may be null. When either list
     * is non-empty, the grid shows live channels first and then albums. For example, 2 channels
     * and 3 albums give 5 cells: positions 0–1 play channels and 2–4 open albums 0–2.
     */
    SearchKeywordProvider.Listener mSearchKeywordListener = new SearchKeywordProvider.Listener(){

        @Override
        public void update(List<AlbumBean> albumlist, List<LiveBean> tvList) {
            mAlbumList = albumlist;
            mLiveList = tvList;
            if ((mAlbumList != null && mAlbumList.size() > 0) || (mLiveList != null && mLiveList.size() > 0)) {
                mRecyclerList.clear();
                isResultNull = false;
                if (mLiveList != null && mLiveList.size() > 0) {
                    Log.d(TAG, "mLiveList.size() = " + mLiveList.size());
                    for (LiveBean liveBean:mLiveList){
                        Log.d(TAG, "-------tvName: " + liveBean.getTvName());
                        Map<String, String> mMap = new HashMap<String, String>();
                        mMap.put("title", liveBean.getTvName());
                        mMap.put("image", liveBean.getTvlogo());
                        mRecyclerList.add(mMap);
                    }
                }
                if (mAlbumList != null && mAlbumList.size() > 0) {
                    Log.d(TAG, "mAlbumList.size() = " + mAlbumList.size());
                    for (AlbumBean albumBean:mAlbumList) {
                        Log.d(TAG, "-------albumName: " + albumBean.getAlbumName());
                        Map<String, String> mMap = new HashMap<String, String>();
                        mMap.put("title", albumBean.getAlbumName());
                        mMap.put("image", albumBean.getPicUrl());
                        mRecyclerList.add(mMap);
                    }
                }
                mFullRecyclerAdapter.notifyDataSetChanged();
                Log.i(TAG, " notifyDataSetChanged  " +mRecyclerList.size() );
                mResultTitle.setText(mContext.getResources().getString(R.string.search_result));
            }else{
                // No matches: mAlbumList is pointed at the recommendations, and mLiveList stays
                // null or empty. liveCount in the click handler is then 0, so every position maps
                // straight onto a recommended album. A toast saying nothing was found is shown as
                // well.
                Log.d(TAG, "mAlbumList.size() = +++" + mRecommendAlbumList.size());

                //搜索结果为空
                isResultNull = true;
                mRecyclerList.clear();
                mAlbumList = mRecommendAlbumList;
                if (mRecommendAlbumList != null && mRecommendAlbumList.size() > 0) {
                    mRecyclerList.clear();
                    for (AlbumBean albumBean:mRecommendAlbumList) {
                        Log.d(TAG, "mAlbumList-------albumId: " + albumBean.getAlbumId());
                        Log.d(TAG, "mAlbumList-------albumName: " + albumBean.getAlbumName());
                        Log.d(TAG, "mAlbumList-------picUrl: " + albumBean.getPicUrl());
                        Map<String, String> mMap = new HashMap<String, String>();
                        mMap.put("title", albumBean.getAlbumName());
                        mMap.put("image", albumBean.getPicUrl());
                        mRecyclerList.add(mMap);
                    }
                    mFullRecyclerAdapter.notifyDataSetChanged();
                    mResultView.setVisibility(View.VISIBLE);
                    mResultTitle.setText(mContext.getResources().getString(R.string.hot_recommend));
                }
                Log.i(TAG, " notifyDataSetChanged ");

                ToastUtil.show(
                        mContext,
                        "没有找到您搜索的内容");

            }
        }
    };

    /**
     * Android re-creates fragments through a public no-argument constructor, so it must stay, and
     * state must not be passed through it.
     */
    public SearchFragment(){

    }

    /**
     * Order matters here. initView needs the inflated searchView, and loadRecommendData posts work
     * that uses the adapter initView creates. mHelper and self are assigned last but before the
     * fragment is on screen, which is before the dialog's buy button can use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createDialogs();
        Log.d(TAG, "...onCreateView()");
        searchView = inflater.inflate(R.layout.fragment_context_search, container, false);
        initView();
        loadRecommendData();
        iabHelperObject = IabHelperObject.getInstance(getActivity(),null);
        mHelper = iabHelperObject.getmHelper();
        self = this.getActivity();
        return searchView;
    }

    /**
     * mContext is the application context. It is used for resources, the adapter and starting
     * activities, so startPlayLive must add FLAG_ACTIVITY_NEW_TASK. The purchase manager created
     * here is required by onResume and onPause.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ContextProvider.getApplicationContext();
        setupApplicationSpecificOnCreate();
        setupIAPOnCreate();
        createDialogs();
    }

    /**
     * Builds a new VipVideoDialog and replaces loginDialog. The title, description and buy label
     * come from the first-buy or the buy string set, chosen by DamaiTVApp.isFirstBuy at call time.
     * It uses getString and getActivity, so it must run while the fragment is attached; it is
     * called in onCreate, onCreateView and setMagazineSubsAvail.
     */
    private void createDialogs() {
        String content = null;
        String title = null;
        String buyBtn = null;
        if(DamaiTVApp.isFirstBuy){
            Log.i(TAG, "createDialogs recordCount  " + recordCount );
           title = getString(R.string.dialog_login_tip);
           content = getString(R.string.dialog_login_des);
           buyBtn = getString(R.string.dialog_login_confirm);
        }else{
            title = getString(R.string.dialog_login_buy_tip);
            content = getString(R.string.dialog_login_buy_des);
            buyBtn = getString(R.string.dialog_login_buy_confirm);
        }
      loginDialog = new VipVideoDialog(getActivity(), title, content, buyBtn,
              getString(R.string.dialog_login_ok), getString(R.string.dialog_login_cancel), VipVideoDialog.DialogBg.D, false);
      // 订阅状态回调会重建对话框，按钮关闭的是被按的这个
      final VipVideoDialog dialog = loginDialog;
       loginDialog .setOnBtnClicklistener(new VipVideoDialog.OnBtnClickListener() {

         @Override
         public void onPositiveBtnClick() {
             // Buy starts two purchase paths. First, a PurchasingService purchase for the
             // MY_MAGAZINE_SUBS sku, whose result goes to the registered purchasing listener.
             // Then, when the helper's setup has finished, an IabHelper "subs" flow; otherwise a
             // toast asks the user to check account sign-in.
             RequestId requestId = PurchasingService.purchase(MySku.MY_MAGAZINE_SUBS.getSku());
             try {
                 // Clears any async-operation flag left set on the helper, so launchPurchaseFlow
                 // does not reject the new flow. If it still throws IabAsyncInProgressException,
                 // the flag is cleared again so a later press can try once more.
                 mHelper.flagEndAsync();
                 if (mHelper.ismSetupDone()) {
                     // Request code 10001 matches the branch in onActivityResult that logs the
                     // billing extras. The callback sets DamaiTVApp.isFree to false on failure and
                     // calls DamaiTVApp.setValue on success.
                     mHelper.launchPurchaseFlow(self, iabHelperObject.getPurchaseId(), "subs", null,
                             10001,new IabHelper.OnIabPurchaseFinishedListener(){
                                 @Override
                                 public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                     if(result.isFailure()) {
                                         Log.i(TAG,"支付失败");
                                         DamaiTVApp.isFree=false;
                                     }else{
                                         DamaiTVApp.setValue();
                                         Log.i(TAG,"购买成功:" + "---" + "订单号为:"+purchase.getOrderId()+"---" + "商品包SKU：" + purchase.getSku());
                                     }
                                     Log.i(TAG,result.getMessage() +"....Responce" + result.getResponse());
                                     if(result.isSuccess()){
                                         DamaiTVApp.setValue();
                                     }
                                 }
                             },"SUBS");
                 }else{
                     ToastUtil.show(mContext,"请检查您的Google账号是否登录");
                 }
             } catch (IabHelper.IabAsyncInProgressException e) {
                 e.printStackTrace();
                 mHelper.flagEndAsync();
             }
             Log.d(TAG, "onBuyMagazineClick: requestId (" + requestId
                     + " onPositiveBtnClick )  recordCount" +recordCount);
             // Closes the dialog captured above whether the purchase started, was refused or
             // threw, so the dialog never stays open behind the purchase screen.
             dialog.dismiss();
         }

         @Override
         public void onNegativeBtnClick() {
             Log.i(TAG, " onNegativeBtnClick ");
             dialog.dismiss();
         }

         @Override
         public void onDismissWithoutPressBtn() {

         }
       });
    }


    private void setupApplicationSpecificOnCreate() {
        guiThreadHandler = new Handler();
    }

    /**
     * Creates the purchase manager bound to this fragment, wraps it in a LivePurchasingListener
     * and registers that listener with the application instance. PurchasingService.getProductData
     * in onStart and purchase in the dialog report to this listener.
     */
    private void setupIAPOnCreate() {
        searchIapManager = new LiveIapManager(this);
        final LivePurchasingListener purchasingListener = new LivePurchasingListener(searchIapManager);
        Log.d(TAG, "onCreate: registering PurchasingListener");
        PurchasingService.registerListener(DamaiTVApp.getInstance(), purchasingListener);
        Log.d(TAG, "IS_SANDBOX_MODE:" + com.amazon.device.drm.LicensingService.getAppstoreSDKMode());


    }

    /**
     * Shows whichever dialog createDialogs built most recently, so its text follows the latest
     * isFirstBuy value.
     */
    private void showDialog() {
       loginDialog .showWindow();
    }

    /**
     * Created in onCreate, then activated in onResume and deactivated in onPause.
     */
    LiveIapManager searchIapManager;
    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart: call getProductData for skus: "
                + MySku.values());
        final Set<String> skus = new HashSet<String>();
        for (final MySku mysku : MySku.values()) {
            skus.add(mysku.getSku());
        }
        PurchasingService.getProductData(skus);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchIapManager.activate();
        Log.d(TAG, "onResume: call getUserData");
        iabHelperObject.queryBuy();
        Log.d(TAG, "onResume: getPurchaseUpdates");

    }

    @Override
    public void onPause() {
        super.onPause();
        searchIapManager.deactivate();
    }

    /**
     * Uses the application instance as the toast context, so it works without an attached
     * activity.
     */
    public void showMessage(String msg){
        Toast.makeText(DamaiTVApp.getInstance(),msg,Toast.LENGTH_LONG).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        try {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the helper
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.i(TAG,"onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Billing result from the 10001 flow. The response code, purchase JSON and signature
        // extras are logged. On RESULT_OK, the "productId" field is parsed from the purchase JSON
        // and printed, and a parse failure is logged and ignored.
        if (requestCode == 10001) {

            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            Log.i(TAG, "responseCode：：" + " " + responseCode);
            Log.i(TAG, "purchaseData：：" + " " + purchaseData);
            Log.i(TAG, "dataSignature：：" + " " + dataSignature);

            if (resultCode == Activity.RESULT_OK) {
                // Handle the success of the billing.
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    System.out.println("You have bought the " + sku + ". Excellent choice,adventurer!");

                }
                catch (JSONException e) {
                    Log.i(TAG, "Failed to parse purchase data.");
                    System.out.println("Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }
        }
        //如果订阅了包月产品，在订阅产品传递的参数 为resultCode = 2 ， isSubscripted = true
        if (resultCode == 2 && requestCode == mRequestCode) {
            // The default is true, so a resultCode-2 return without the extra still counts as
            // subscribed.
            isVodSubscripted = data.getBooleanExtra("isSubscripted", true);
            Log.i(TAG," isVodSubscripted "+ isVodSubscripted);

        }
    }

    /**
     * Stores the inverse of the isSubscripted argument in the field. flag is only logged. The
     * dialog is rebuilt so its text matches the current first-buy state.
     */
    public void setMagazineSubsAvail(boolean flag, boolean isSubscripted, int recordCount) {
        this.isSubscripted = !isSubscripted;
        Log.i(TAG, "isSubscripted  " + this.isSubscripted + " productAvailable  "+ flag);
        this.recordCount =recordCount;
        createDialogs();

        Log.i(TAG, "initAllData(); "+ recordCount);

    }

    /**
     * Sets isValid, one of the four flags that each unlock live playback.
     */
    public void setisSubscripted(boolean flag) {
        isValid = flag;
        Log.i(TAG, " SearchFragment  isValid " + isValid);
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(MSG_START_SEARCH);
        super.onDestroy();
    }

    /**
     * The posted runnable runs after the current message, and it empties both the kept buffer and
     * the EditText. A re-created view therefore starts with a blank query even though sb survived.
     */
    private void initView() {

        search = (EditText) searchView.findViewById(R.id.search);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                
                    if (sb.length() >0) {
                        sb.delete(0,sb.length());
                        
                    }
                search.setText("");
            }
        });
        // Every key is wired to the same onClickListener, so a new key needs both a lookup here
        // and a matching case in its switch.
        Button del = (Button) searchView.findViewById(R.id.del);
        Button backspace = (Button) searchView.findViewById(R.id.backspace);
        Button space = (Button) searchView.findViewById(R.id.space);
        Button num_0  = (Button) searchView.findViewById(R.id.num_0);
        Button num_1  = (Button) searchView.findViewById(R.id.num_1);
        Button num_2  = (Button) searchView.findViewById(R.id.num_2);
        Button num_3  = (Button) searchView.findViewById(R.id.num_3);
        Button num_4  = (Button) searchView.findViewById(R.id.num_4);
        Button num_5  = (Button) searchView.findViewById(R.id.num_5);
        Button num_6  = (Button) searchView.findViewById(R.id.num_6);
        Button num_7  = (Button) searchView.findViewById(R.id.num_7);
        Button num_8  = (Button) searchView.findViewById(R.id.num_8);
        Button num_9  = (Button) searchView.findViewById(R.id.num_9);
        Button abc_a  = (Button) searchView.findViewById(R.id.abc_a);
        Button abc_b  = (Button) searchView.findViewById(R.id.abc_b);
        Button abc_c  = (Button) searchView.findViewById(R.id.abc_c);
        Button abc_d  = (Button) searchView.findViewById(R.id.abc_d);
        Button abc_e  = (Button) searchView.findViewById(R.id.abc_e);
        Button abc_f  = (Button) searchView.findViewById(R.id.abc_f);
        Button abc_g  = (Button) searchView.findViewById(R.id.abc_g);
        Button abc_h  = (Button) searchView.findViewById(R.id.abc_h);
        Button abc_i  = (Button) searchView.findViewById(R.id.abc_i);
        Button abc_j  = (Button) searchView.findViewById(R.id.abc_j);
        Button abc_k  = (Button) searchView.findViewById(R.id.abc_k);
        Button abc_l  = (Button) searchView.findViewById(R.id.abc_l);
        Button abc_m  = (Button) searchView.findViewById(R.id.abc_m);
        Button abc_n  = (Button) searchView.findViewById(R.id.abc_n);
        Button abc_o  = (Button) searchView.findViewById(R.id.abc_o);
        Button abc_p  = (Button) searchView.findViewById(R.id.abc_p);
        Button abc_q  = (Button) searchView.findViewById(R.id.abc_q);
        Button abc_r  = (Button) searchView.findViewById(R.id.abc_r);
        Button abc_s  = (Button) searchView.findViewById(R.id.abc_s);
        Button abc_t  = (Button) searchView.findViewById(R.id.abc_t);
        Button abc_u  = (Button) searchView.findViewById(R.id.abc_u);
        Button abc_v  = (Button) searchView.findViewById(R.id.abc_v);
        Button abc_w  = (Button) searchView.findViewById(R.id.abc_w);
        Button abc_x  = (Button) searchView.findViewById(R.id.abc_x);
        Button abc_y  = (Button) searchView.findViewById(R.id.abc_y);
        Button abc_z  = (Button) searchView.findViewById(R.id.abc_z);

        del.setOnClickListener(onClickListener);
        backspace.setOnClickListener(onClickListener);
        space.setOnClickListener(onClickListener);
        num_0.setOnClickListener(onClickListener);
        num_1.setOnClickListener(onClickListener);
        num_2.setOnClickListener(onClickListener);
        num_3.setOnClickListener(onClickListener);
        num_4.setOnClickListener(onClickListener);
        num_5.setOnClickListener(onClickListener);
        num_6.setOnClickListener(onClickListener);
        num_7.setOnClickListener(onClickListener);
        num_8.setOnClickListener(onClickListener);
        num_9.setOnClickListener(onClickListener);
        abc_a.setOnClickListener(onClickListener);
        abc_b.setOnClickListener(onClickListener);
        abc_c.setOnClickListener(onClickListener);
        abc_d.setOnClickListener(onClickListener);
        abc_e.setOnClickListener(onClickListener);
        abc_f.setOnClickListener(onClickListener);
        abc_g.setOnClickListener(onClickListener);
        abc_h.setOnClickListener(onClickListener);
        abc_i.setOnClickListener(onClickListener);
        abc_j.setOnClickListener(onClickListener);
        abc_k.setOnClickListener(onClickListener);
        abc_l.setOnClickListener(onClickListener);
        abc_m.setOnClickListener(onClickListener);
        abc_n.setOnClickListener(onClickListener);
        abc_o.setOnClickListener(onClickListener);
        abc_p.setOnClickListener(onClickListener);
        abc_q.setOnClickListener(onClickListener);
        abc_r.setOnClickListener(onClickListener);
        abc_s.setOnClickListener(onClickListener);
        abc_t.setOnClickListener(onClickListener);
        abc_u.setOnClickListener(onClickListener);
        abc_v.setOnClickListener(onClickListener);
        abc_w.setOnClickListener(onClickListener);
        abc_x.setOnClickListener(onClickListener);
        abc_y.setOnClickListener(onClickListener);
        abc_z.setOnClickListener(onClickListener);

        // 实时搜索结果列表
        mResultTitle = (TextView) searchView.findViewById(R.id.resultTitle);
        mResultView = (GridRecyclerView) searchView.findViewById(R.id.resultView);
        mResultView.setLayoutManagerAndItemDecoration(mContext, 4, 20);
        // When the grid itself gains focus and already has cells, focus moves to the first cell.
        // Focus then lands on an item rather than on the container.
        mResultView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "[mResultView]onFocusChange------------------------->" + hasFocus);

                if (hasFocus && mResultView.getChildCount() > 0) {
                    mResultView.getChildAt(0).requestFocus();
                    mResultView.getChildAt(0).setFocusable(true);
                }
            }
        });
        mFullRecyclerAdapter = new FullRecyclerAdapter(mContext,
                R.layout.activity_live_full, mRecyclerList);
        Log.i(TAG, "mFullRecyclerAdapter  mRecyclerList.siza "+ mRecyclerList.size());
        // Positions below liveCount play the matching channel and the rest open album position -
        // liveCount. For example, with 3 channels, position 4 opens album 1. liveCount is 0 when
        // mLiveList is null or empty.
        mFullRecyclerAdapter.setOnItemClickListener(new FullRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                    if(isSubscripted || isVodSubscripted || isValid || DamaiTVApp.isFree){
                        Log.i(TAG, " isSubscripted " + isSubscripted);
                        int liveCount = 0;
                        if (mLiveList != null && mLiveList.size() > 0) {
                            liveCount = mLiveList.size();
                        }
                        if (position >= liveCount) {
                            int albumIndex = position - liveCount;
                            if(mAlbumList.size() > 0){
                                startDetailActivity(mAlbumList.get(albumIndex));
                            }
                        } else {
                            if (mLiveList.size() > 0) {
                                startPlayLive(mLiveList.get(position));
                            }
                        }
                    }else{
                        // Without any subscription flag, albums still open their detail screen,
                        // while a live channel shows the purchase dialog instead of playing.
                        int liveCount = 0;
                        if(mLiveList != null && mLiveList.size()>0){
                            liveCount = mLiveList.size();
                        }
                        if(position>=liveCount){
                            startDetailActivity(mAlbumList.get(position - liveCount));
                        }else{
                            // 未订阅时直播需要先购买
                            showDialog();
                        }
                    }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mResultView.setAdapter(mFullRecyclerAdapter);
    }
    /**
     * After 500 ms, it clears any live results so positions map directly to albums. It then loads
     * the recommended albums and, when there are some, shows them under the hot-recommend title.
     */
    private void loadRecommendData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mLiveList != null && mLiveList.size()>0){
                    mLiveList.clear();
                }
                mRecommendAlbumList = SearchRecommendProvider.getInstance().getSeasrchRecommendData();
                if(mRecommendAlbumList.size()>0){
                    // From here, clicks on the recommended cells resolve against this list, since
                    // mAlbumList now points to it.
                    mAlbumList = mRecommendAlbumList;
                }
                if (mRecommendAlbumList != null && mRecommendAlbumList.size() > 0) {
                    mRecyclerList.clear();
                    for(AlbumBean albumBean:mRecommendAlbumList){
                        Log.d(TAG, "mAlbumList-------albumId: " + albumBean.getAlbumId());
                        Log.d(TAG, "mAlbumList-------albumName: " + albumBean.getAlbumName());
                        Log.d(TAG, "mAlbumList-------picUrl: " + albumBean.getPicUrl());
                        Map<String, String> mMap = new HashMap<String, String>();
                        mMap.put("title", albumBean.getAlbumName());
                        mMap.put("image", albumBean.getPicUrl());
                        mRecyclerList.add(mMap);
                    }
                    mFullRecyclerAdapter.notifyDataSetChanged();
                    mResultView.setVisibility(View.VISIBLE);
                    mResultTitle.setText(mContext.getResources().getString(R.string.hot_recommend));
                }
            }
        },500);
    }

    /**
     * Sends the album as a Serializable "AlbumBean" extra and starts the screen for a result with
     * mRequestCode. That lets onActivityResult pick up a subscription reported back by the detail
     * screen.
     */
    private void startDetailActivity(AlbumBean albumBean) {
        final Intent intent = new Intent(mContext, DetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("AlbumBean", albumBean);
        intent.putExtras(mBundle);
        startActivityForResult(intent, mRequestCode);
    }

    /**
     * Starts playback from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
     * No result comes back from the player.
     */
    private void startPlayLive(LiveBean livebean) {
        Log.d(TAG, "startPlayLive " + "-------------------- PlayerActivity");

        Intent intent = new Intent(mContext, OnePlayerActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("LiveBean", livebean);
        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * 保存系统播放记录，点播
     *
     * @param albumBean
     * @param time
     */
    void saveAlbumBean(AlbumBean albumBean, int time) {
        // Builds a VOD history record: the album fields come from the bean and the resume position
        // from time. Every live-channel field is set to 0 or "" and isPay is 0, so the record
        // carries no channel data.
        HistoryBean historyBean = new HistoryBean();
        historyBean.setAddTime(System.currentTimeMillis());
        historyBean.setResumeTime(time);

        historyBean.setAlbumId(albumBean.getAlbumId());
        historyBean.setAlbumName(albumBean.getAlbumName());
        historyBean.setPicUrl(albumBean.getPicUrl());
        historyBean.setSeq(albumBean.getSeq());

        historyBean.setTvId(0);
        historyBean.setTvName("");
        historyBean.setTvLogo("");
        historyBean.setLiveUrl("");
        historyBean.setIsPay(0);
        HistoryProvider.getInstance().addItem(historyBean);
    }

    /**
     * 保存系统播放记录，直播
     *
     * @param liveBean
     */
    void saveLiveBean(LiveBean liveBean) {
        // Builds a live history record: channel id, name, logo, URL and pay flag come from the
        // bean, while album id, name, picture, seq and the resume time are set to 0 or "".
        HistoryBean historyBean = new HistoryBean();
        historyBean.setAddTime(System.currentTimeMillis());
        historyBean.setResumeTime(0);

        historyBean.setAlbumId(0);
        historyBean.setAlbumName("");
        historyBean.setPicUrl("");
        historyBean.setSeq(0);

        historyBean.setTvId(liveBean.getTvId());
        historyBean.setTvName(liveBean.getTvName());
        historyBean.setTvLogo(liveBean.getTvlogo());
        historyBean.setLiveUrl(liveBean.getLiveurl());
        historyBean.setIsPay(liveBean.getIsPay());

        HistoryProvider.getInstance().addItem(historyBean);
    }
}
