/*
 * Shows a full-screen live TV browser: a category list beside a grid of channels. Picking a
 * category fetches its channels through LiveProvider after a half-second delay, and clicking a
 * channel either opens the player or, when the app isn't free, a purchase dialog. The category
 * listener posts MSG_UPDATE_LIVEDATA to mHandler, which registers mLiveTvListListener and requests
 * the list. That listener rebuilds mContentList and the matching image/title maps the grid adapter
 * reads. The dialog's confirm button starts an Amazon purchase and an IabHelper subscription flow,
 * and the Google result comes back through onActivityResult under request code 10001.
 */
package com.dravazo.damaitv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.FullRecyclerAdapter;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.LiveTypeBean;
import com.dravazo.damaitv.dataprovider.LiveProvider;
import com.dravazo.damaitv.googlepay.IabHelper;
import com.dravazo.damaitv.googlepay.IabHelperObject;
import com.dravazo.damaitv.googlepay.IabResult;
import com.dravazo.damaitv.googlepay.Purchase;
import com.dravazo.damaitv.iap.MySku;
import com.dravazo.damaitv.utils.ToastUtil;
import com.dravazo.damaitv.view.GridRecyclerView;
import com.dravazo.damaitv.view.TVListView;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFullActivity extends Activity {	
	private final String TAG = LiveFullActivity.class.getSimpleName();
	private ProgressBar mLoadingBar;

	private TVListView mTypeListView;
	private GridRecyclerView mContentView;
	private Context mContext;
	/**
	 * Category id taken from the launching intent's channelTypeId extra; -1 when absent, in which
	 * case loadData fills no category list.
	 */
	private int mChannelTypeId;
	/**
	 * Index into mLiveTypeList of the category being shown; mHandler reads it when it builds each
	 * request.
	 */
	private int mCurrTypeIndex = 0;
	/**
	 * mContentList and mRecyclerList are rebuilt together in the same order, so a grid position
	 * clicked in the adapter indexes straight back to its LiveBean here.
	 */
	private List<LiveBean> mContentList = new ArrayList<LiveBean>();
	private List<LiveTypeBean> mLiveTypeList = new ArrayList<LiveTypeBean>();
	private List<Map<String, String>> mRecyclerList = new ArrayList<Map<String, String>>();
	private FullRecyclerAdapter mFullRecyclerAdapter;
	/**
	 * True while a grid tile holds focus; dispatchKeyEvent reads it on D-pad down.
	 */
	private boolean isFocus=false;
	 private IabHelper mHelper ; 
	  private VipVideoDialog loginDialog;
	  private  IabHelperObject iabHelperObject;
	   private  Activity self;
	
    public IabHelper getmHelper() {
		return mHelper;
	}
    
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mContext=this;
	    self = this;
	   setContentView(R.layout.activity_live_vod_full);
	    
		initView();
		loadData();
		// onPositiveBtnClick uses mHelper with no null check, so it must be assigned here before
		// the dialog can be shown.
		iabHelperObject = IabHelperObject.getInstance(LiveFullActivity.this,null);
		mHelper = iabHelperObject.getmHelper();
		  createDialogs();
	 }

	 @Override
	 protected void onDestroy() {
		super.onDestroy();
		// Drops any queued fetch so the handler cannot send a request after the screen is
		// destroyed.
		mHandler.removeMessages(MSG_UPDATE_LIVEDATA);
		LiveProvider.getInstance().clearLiveTvListListener();
	 }
	
	 private void initView(){
		mLoadingBar = (ProgressBar)findViewById(R.id.loading);
	
		mTypeListView = (TVListView)findViewById(R.id.type_list);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		mTypeListView.setSmoothScrollbarEnabled(true);
		mTypeListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				mCurrTypeIndex = index;
				Log.d(TAG, "[mTypeListView]onItemSelected:mCurrTypeIndex------------------------->" + mCurrTypeIndex);
				// Each selection cancels the queued fetch and queues a new one 500 ms later.
				// Scrolling quickly across five categories therefore sends one request, for the
				// last category reached.
				mHandler.removeMessages(MSG_UPDATE_LIVEDATA);
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIVEDATA,500);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mTypeListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(TAG, "[mTypeListView]onFocusChange------------------------->" + hasFocus);
			}
		});
		mTypeListView.requestFocus();
		
		mContentView = (GridRecyclerView)findViewById(R.id.content_list);
		mContentView.setLayoutManagerAndItemDecoration(mContext, 4, 0);
		mContentView.setItemAnimator(new DefaultItemAnimator());
		mContentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(TAG, "[mContentView]onFocusChange------------------------->" + hasFocus);
				// When the grid itself takes focus, it passes focus to its first visible tile so
				// D-pad input lands on a channel; the child count check covers an empty grid.
				if (hasFocus && mContentView.getChildCount() > 0) {
					mContentView.getChildAt(0).requestFocus();
				}
			}
		});
		mRecyclerList.clear();
		// The adapter is given the same mRecyclerList instance, so clearing and refilling that
		// list and then calling notifyDataSetChanged refreshes the grid without creating a new
		// adapter.
		mFullRecyclerAdapter = new FullRecyclerAdapter(mContext, R.layout.activity_live_full, mRecyclerList);
		mContentView.setAdapter(mFullRecyclerAdapter);
		mFullRecyclerAdapter.setOnFocusChangeListener(mFullRecyclerAdapterOnFocusChangeLister);
		mFullRecyclerAdapter.setOnItemClickListener(new FullRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemLongClick(View itemView, int position) {
			}
			
			@Override
			public void onItemClick(View itemView, int position) {
				if(DamaiTVApp.isFree){
					LiveBean bean = mContentList.get(position);
					
				    Intent intent = new Intent(mContext,OnePlayerActivity.class);
        			Bundle mBundle = new Bundle();
        			mBundle.putSerializable("LiveBean",bean);
        			intent.putExtras(mBundle);
        			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			startActivity(intent);
				}else{
					loginDialog.showWindow();
				}
			}
		});
	 }
	 
	  // Keeps the type list from grabbing focus while moving down inside the content grid
	  @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
		  // Only key presses adjust focusability. Left always makes the type list focusable again
		  // so the user can return to it. Down makes it unfocusable while a tile has focus, so the
		  // move stays inside the grid.
		  if(event.getAction()==KeyEvent.ACTION_DOWN){
			  switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			
				mTypeListView.setFocusable(true);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(isFocus){
					mTypeListView.setFocusable(false);
				}else{
					mTypeListView.setFocusable(true);
				}
				break;
			}
		  }
		
		// The event is always passed on, so normal focus search runs after the flag is set.
		return super.dispatchKeyEvent(event);
	}
	    FullRecyclerAdapter.OnFocusChangeListener mFullRecyclerAdapterOnFocusChangeLister = new FullRecyclerAdapter.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, int index, boolean hasFocus) {
				if(hasFocus){
					isFocus=true;
					Log.i(TAG, " onFocusChange "+hasFocus+"  isFocus "+isFocus);
				}else{
					isFocus=false;
					Log.i(TAG, " onFocusChange2 "+hasFocus+"  isFocus "+isFocus);
				}
				
			}
		};
		private final int MSG_UPDATE_LIVEDATA = 0;
		Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UPDATE_LIVEDATA:
					// The listener is registered again before every request. The arguments are the
					// selected category's id, its count and 1.
					LiveProvider.getInstance().setLiveTvListListener(mLiveTvListListener);
					LiveProvider.getInstance().getLiveTvList(mLiveTypeList.get(mCurrTypeIndex).getId(), mLiveTypeList.get(mCurrTypeIndex).getCount(), 1);
					// Stays visible until mLiveTvListListener.update hides it, whatever the
					// outcome.
					mLoadingBar.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
		private LiveProvider.LiveTvListListener mLiveTvListListener = new LiveProvider.LiveTvListListener() {
			@Override
			public void update(int typeId, List<LiveBean> list) {
				// A null or empty list clears the grid rather than leaving the previous category's
				// channels. For example, three beans produce three maps with keys image and title,
				// and clicking position 2 then opens mContentList.get(2). typeId is only logged,
				// so whichever list arrives replaces the grid.
				mLoadingBar.setVisibility(View.GONE);
				if (list != null && list.size() > 0){					
					Log.d(TAG, "update(" + typeId + ")................size=" + list.size());
					mContentList.clear();
					mContentList.addAll(list);
			        mRecyclerList.clear(); 
			       for (int i=0;i<mContentList.size();i++){
			        	Map<String, String> map = new HashMap<String, String>();
			        	map.put("image", mContentList.get(i).getTvlogo());
			        	map.put("title", mContentList.get(i).getTvName());
			        	mRecyclerList.add(map);
			        } 
					mFullRecyclerAdapter.notifyDataSetChanged();
				} else {
					mContentList.clear();
					mRecyclerList.clear();
					mFullRecyclerAdapter.notifyDataSetChanged();
				}
			}
		};
	
	private void createDialogs() {
		  String loginTip;
		  String loginDes;
		  String loginConfirm;
		  
	    // The texts are read once, here. Changing isFirstBuy later does not alter the dialog that
	    // was already built.
	    if (DamaiTVApp.isFirstBuy) {                //设置登录界面显示标题
	    	loginTip = getString(R.string.dialog_login_tip);
	    	loginDes = getString(R.string.dialog_login_des);//设置登录界面显示描素
	    	loginConfirm = getString(R.string.dialog_login_confirm) ;//设置登录界面显示确认信息
	    } else {                                        //设置购买界面显示描素
	    	loginTip = getString(R.string.dialog_login_buy_tip);
	    	loginDes = getString(R.string.dialog_login_buy_des);
	    	loginConfirm = getString(R.string.dialog_login_buy_confirm);
	    }
		loginDialog = new VipVideoDialog(this,loginTip,loginDes ,loginConfirm, getString(R.string.dialog_login_ok), getString(R.string.dialog_login_cancel), VipVideoDialog.DialogBg.D,false);
		loginDialog.setOnBtnClicklistener(new VipVideoDialog.OnBtnClickListener() {
			@Override
			public void onPositiveBtnClick() {
				// The Amazon purchase request is sent first; the Google flow follows whether or
				// not that request succeeds.
				PurchasingService.purchase(MySku.MY_MAGAZINE_SUBS.getSku());
				try {
					// Clears any async operation IabHelper still marks as in progress, so
					// launchPurchaseFlow doesn't throw for an earlier unfinished flow.
					mHelper.flagEndAsync();

					if (mHelper.ismSetupDone()) {
						// Request code 10001 here must match the check in onActivityResult.
						mHelper.launchPurchaseFlow(self,
								iabHelperObject.getPurchaseId(), "subs", null,
								10001,
								new IabHelper.OnIabPurchaseFinishedListener() {
									public void onIabPurchaseFinished(
											IabResult result, Purchase purchase) {
										Log.i(TAG, "支付回调!");
										if (purchase != null) {
											// A purchase state of 0 counts as bought and calls
											// DamaiTVApp.setValue; any other state sets isFree to
											// false. A successful IabResult also calls setValue,
											// so a completed purchase can call it twice.
											if (purchase.getPurchaseState() == 0) {
												DamaiTVApp.setValue();
												Log.i(TAG,"购买成功:---订单号为:"+ purchase.getOrderId()+ "---商品包SKU："+ purchase.getSku());
											} else {
												Log.i(TAG, "支付失败");
												DamaiTVApp.isFree=false;
											}
										}
										Log.i(TAG, result.getMessage()+ "....Responce"+ result.getResponse());
										if (result.isSuccess()) {
											DamaiTVApp.setValue();
									}
								}
							}, "SUBS");
						} else {
							ToastUtil.show(mContext,"请检查您的Google账号是否登录");
						}
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					mHelper.flagEndAsync();
				}

				loginDialog.dismiss();
			}

			@Override
			public void onNegativeBtnClick() {
				Log.i(TAG, " onNegativeBtnClick ");
				loginDialog.dismiss();
			}

			@Override
			public void onDismissWithoutPressBtn() {

			}
		});
	}
	  
	  @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			Log.i(TAG, "LiveFragment-->onActivityResult-->requestCode"+requestCode+"..requestCode:"+requestCode+"...data:"+(data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 0));
			// With no helper, nothing further runs, including the 10001 logging below.
			if (mHelper==null)return;
			try {
				// IabHelper checks the request code and, when it recognises the result, invokes
				// the purchase listener set in onPositiveBtnClick. Any exception is caught and
				// only printed.
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				}else{
					
					Log.i(TAG, "onActivityResult handled by IABUtil.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reads the raw billing extras for logging only. On RESULT_OK the productId field of
			// the purchase JSON is printed; a parse failure logs and returns. No app state changes
			// here.
			if (requestCode == 10001 && data != null) {
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				
				Log.i(TAG, "responseCode：： " + responseCode);
				Log.i(TAG, "purchaseData：： " + purchaseData);
				Log.i(TAG, "dataSignature：： " + dataSignature);
				

				if (resultCode == RESULT_OK) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						System.out.println("You have bought the " + sku + ". Excellent choice," + "adventurer!");
					}
					catch (JSONException e) {
						Log.i(TAG, "Failed to parse purchase data.");
						System.out.println("Failed to parse purchase data.");
						e.printStackTrace();
						return;
					}
				}
			}
		}

	private void loadData() {
		Intent intent = getIntent();
		mChannelTypeId = intent.getIntExtra("channelTypeId", -1);
		if(mChannelTypeId!=-1){
		// Finds the position of the requested id. For example, ids [5, 9, 12] with channelTypeId 9
		// give index 1. If nothing matches, the index stays 0; if several match, the last one
		// wins. The selection is expected to reach the item-selected listener from initView, which
		// queues the first fetch.
		mLiveTypeList = LiveProvider.getInstance().getLiveTypeData();
		mTypeListView.setAdapter(new ListAdapter(mContext, mLiveTypeList));
		int index = 0;
		for (LiveTypeBean bean : mLiveTypeList){
			if (bean.getId() == mChannelTypeId){
				mCurrTypeIndex = index;
				mTypeListView.setSelection(index);
			}
			index++;
		}
	}
	}
	
	/**
	 * Adapter for the category list; it reuses rows by storing a ViewHolder in each row's tag.
	 */
	public class ListAdapter extends BaseAdapter{
		private Context context;
		private List<LiveTypeBean> dataList = new ArrayList<LiveTypeBean>();
		
		public ListAdapter(Context context, List<LiveTypeBean> dataList){
			this.context = context;
			this.dataList = dataList;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty. getItem likewise returns null for a position past the
			// end.
			return dataList==null ? 0 : dataList.size();
		}
	
		@Override
		public Object getItem(int position) {
			return dataList!=null && position < dataList.size() ? dataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since categories are never reordered here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.live_vod_full_list_item, null);
				holder = new ViewHolder();
				holder.TypeName = (TextView)convertView.findViewById(R.id.type_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Indexes dataList without a range check, relying on the list view asking only for
			// positions below getCount.
			holder.TypeName.setText(dataList.get(position).getTypeName());
			
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView TypeName;
		}
	}

}
