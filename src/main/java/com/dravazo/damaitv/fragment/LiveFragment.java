/*
 * Shows live channels grouped by type in a vertical RecyclerView and drives a subscription
 * purchase dialog. onCreate takes the application context and activity, registers a
 * PurchasingListener wrapping a LiveIapManager, gets the shared IabHelper and builds the dialog.
 * onCreateView sets up the list, and 500 ms later initData builds one section per named, non-empty
 * type and creates the adapter with the subscription flags and the current dialog. onStart
 * requests product data for each MySku, and onResume and onPause activate and deactivate the
 * manager. setMagazineSubsAvail updates subscription state, rebuilds the dialog and refreshes the
 * adapter; onActivityResult passes billing results to IabHelper.
 */
package com.dravazo.damaitv.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.LiveMainRecyclerviewAdapter;
import com.dravazo.damaitv.bean.LiveAllTagEntity;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.LiveTypeBean;
import com.dravazo.damaitv.dataprovider.LiveProvider;
import com.dravazo.damaitv.googlepay.IabHelper;
import com.dravazo.damaitv.googlepay.IabHelperObject;
import com.dravazo.damaitv.googlepay.IabResult;
import com.dravazo.damaitv.googlepay.Purchase;
import com.dravazo.damaitv.iap.LiveIapManager;
import com.dravazo.damaitv.iap.LivePurchasingListener;
import com.dravazo.damaitv.iap.MySku;
import com.dravazo.damaitv.utils.ContextProvider;
import com.dravazo.damaitv.utils.GridVerticalLayoutManager;
import com.dravazo.damaitv.utils.ToastUtil;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播Fragment
 */
public class LiveFragment extends Fragment {
	private static final String TAG = "LiveFragment";
	private Context mContext;
	private RecyclerView list;

	private List<LiveTypeBean> mLiveTypeList = new ArrayList<LiveTypeBean>();
	private List<List<LiveBean>> mLiveList = new ArrayList<List<LiveBean>>();
	private List<List<LiveBean>> mNewLivelist = new ArrayList<List<LiveBean>>();
	private LinearLayoutManager manager;
	/**
	 * Built with this fragment in setupIAPOnCreate; the public setters below are how subscription
	 * state is fed back into the fragment.
	 */
	LiveIapManager liveIapManager;
	private Handler guiThreadHandler;

	protected LiveMainRecyclerviewAdapter mlAdapter;
	private IabHelperObject iabHelperObject;
	private Activity self;
	private IabHelper mHelper;
	private VipVideoDialog loginDialog;

	public IabHelper getmHelper() {
		return mHelper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG,
				"onCreateView--------------------------------------------------\n");
		View contentView = inflater.inflate(R.layout.fragment_context_live,
				container, false);

		list = (RecyclerView) contentView.findViewById(R.id.lv_main_list);
		GridVerticalLayoutManager manager = new GridVerticalLayoutManager(
				mContext, 1, list, true);
		manager.setOrientation(GridVerticalLayoutManager.VERTICAL);
		list.addItemDecoration(new SpacesItemDecoration(1));
		list.setLayoutManager(manager);
		loadLiveData();
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,
				"onCreate--------------------------------------------------\n");
		super.onCreate(savedInstanceState);
		mContext = ContextProvider.getApplicationContext();
		self = getActivity();
		setupApplicationSpecificOnCreate();
		setupIAPOnCreate();
		iabHelperObject = IabHelperObject.getInstance(getActivity(), null);
		mHelper = iabHelperObject.getmHelper();

		createDialogs();
	}

	/**
	 * The dialog text depends on DamaiTVApp.isFirstBuy: true gives the login strings, false the
	 * buy strings. setMagazineSubsAvail calls this again and replaces loginDialog, while the
	 * adapter keeps whichever dialog it was given in initAllData.
	 */
	private void createDialogs() {
		String tip = "";
		String des = "";
		String btn1 = "";
		if (DamaiTVApp.isFirstBuy == true) {
			Log.i(TAG, "createDialogs recordCount  "+recordCount);
			tip = getString(R.string.dialog_login_tip);
			des = getString(R.string.dialog_login_des);
			btn1 = getString(R.string.dialog_login_confirm);
		} else {
			tip = getString(R.string.dialog_login_buy_tip);
			des = getString(R.string.dialog_login_buy_des);
			btn1 = getString(R.string.dialog_login_buy_confirm);
		}
		loginDialog = new VipVideoDialog(getActivity(), tip, des, btn1,
				getString(R.string.dialog_login_ok),
				getString(R.string.dialog_login_cancel),
				VipVideoDialog.DialogBg.D, false);
		// 订阅状态回调会重建对话框（列表行仍持有旧的），按钮关闭的是被按的这个
		final VipVideoDialog dialog = loginDialog;

		loginDialog
				.setOnBtnClicklistener(new VipVideoDialog.OnBtnClickListener() {
					@Override
					public void onPositiveBtnClick() {
						// Sends a PurchasingService purchase request and, if IabHelper setup is
						// done, also starts launchPurchaseFlow with request code 10001, the same
						// code onActivityResult checks. flagEndAsync runs first to clear the
						// async-in-progress flag, and the catch clears it again after an
						// IabAsyncInProgressException.
						RequestId requestId = PurchasingService.purchase(MySku.MY_MAGAZINE_SUBS.getSku());
						try {
							mHelper.flagEndAsync();
							if (mHelper.ismSetupDone()) {
								mHelper.launchPurchaseFlow(self,
										iabHelperObject.getPurchaseId(), "subs", null,
										10001, new IabHelper.OnIabPurchaseFinishedListener() {
											@Override
											public void onIabPurchaseFinished(
													IabResult result,
													Purchase info) {

												Log.i(TAG, "支付回调!");
												// A state of 0 calls setValue, and any other state
												// sets isFree to false; a null info changes neither,
												// leaving result.isSuccess below as the only path to
												// setValue.
												if (info != null) {
													if (info.getPurchaseState() == 0) { // 订单成功
														// 允许使用
														DamaiTVApp.setValue();
														Log.i(TAG,
																"购买成功:---订单号为:"
																		+ info.getOrderId()
																		+ "---商品包SKU："
																		+ info.getSku());
													} else { // 订单失败，不允许使用
														Log.i(TAG, "支付失败");
														DamaiTVApp.isFree = false;
													}
												}
												Log.i(TAG,result.getMessage() + "....Responce" + result.getResponse());
												if (result.isSuccess()) {
													DamaiTVApp.setValue();
												}
											}}, "SUBS");
							} else {
								// Shown when IabHelper setup has not finished; no purchase flow is
								// started in that case.
								ToastUtil.show(mContext,"请检查您的Google账号是否登录");
							}
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
							mHelper.flagEndAsync();
						}
						Log.d(TAG, "onBuyMagazineClick: requestId (" + requestId
								+ " onPositiveBtnClick )  recordCount"+recordCount);
						// Dismisses right after launching, before the purchase callback runs,
						// whether or not the launch succeeded.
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
	 * Registers the listener with the application instance rather than the activity.
	 */
	private void setupIAPOnCreate() {
		liveIapManager = new LiveIapManager(this);
		LivePurchasingListener purchasingListener = new LivePurchasingListener(
				liveIapManager);
		Log.d(TAG, "onCreate: registering PurchasingListener");
		PurchasingService.registerListener(DamaiTVApp.getInstance(),
				purchasingListener);
		Log.d(TAG, "IS_SANDBOX_MODE:" + com.amazon.device.drm.LicensingService.getAppstoreSDKMode());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "LiveFragment-->onActivityResult-->requestCode" + requestCode
				+ "..requestCode:" + requestCode + "...data:"
				+ (data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 0));
		// Returns early when no helper was obtained in onCreate, so the 10001 handling below is
		// also skipped.
		if (mHelper == null)
			return;
		try {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// 不是 in-app billing 返回，则交给父类处理。
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.i(TAG, "onActivityResult handled by IABUtil.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs for request 10001 whether or not IabHelper handled the result. It logs the raw
		// extras and, on RESULT_OK, reads productId from the purchase JSON; malformed JSON is
		// caught and only logged.
		if (requestCode == 10001 && data != null) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			Log.i(TAG, "responseCode：： " + responseCode);
			Log.i(TAG, "purchaseData：： " + purchaseData);
			Log.i(TAG, "dataSignature：： " + dataSignature);

			if (resultCode == Activity.RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					System.out.println("You have bought the " + sku
							+ ". Excellent choice,adventurer!");
				} catch (JSONException e) {
					Log.i(TAG, "Failed to parse purchase data.");
					System.out.println("Failed to parse purchase data.");
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestory");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with deactivate in onPause, so the manager is active only while the fragment is
		// resumed.
		liveIapManager.activate();
		Log.d(TAG, "onResume: call getUserData");
		Log.d(TAG, "onResume: getPurchaseUpdates");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart: call getProductData for skus: "
				+ MySku.values());
		// Collects each MySku's sku string into a set, so duplicate skus are requested once.
		final Set<String> skus = new HashSet<String>();
		for (final MySku mySku : MySku.values()) {
			skus.add(mySku.getSku());
		}
		PurchasingService.getProductData(skus);
	}

	@Override
	public void onPause() {
		super.onPause();
		liveIapManager.deactivate();
	}

	public void showMessage(String msg) {
		Toast.makeText(DamaiTVApp.getInstance(), msg, Toast.LENGTH_LONG).show();

	}

	private boolean isSubscripted = false;
	private int recordCount;

	/**
	 * isSubscripted is the inverse of b, so b true means not subscribed; isAvailable is only
	 * logged. The dialog is rebuilt so its text reflects isFirstBuy at this moment. mlAdapter must
	 * already exist, which happens only after initAllData has found at least one section.
	 */
	public void setMagazineSubsAvail(boolean isAvailable, boolean b,
			int recordCount) {
		isSubscripted = !b;
		Log.i(TAG, "isSubscripted  " + isSubscripted + " productAvailable  "
				+ isAvailable);

		this.recordCount = recordCount;

		createDialogs();
		mlAdapter.refresh(isSubscripted);
		Log.i(TAG, " mlAdapter.refresh(isSubscripted);   recordCount "+recordCount);

	}

	private boolean isvalid;

	/**
	 * isvalid is read only when initAllData constructs the adapter, so a call after that does not
	 * reach an adapter that already exists.
	 */
	public void setisSubscripted(boolean isvalid) {
		this.isvalid = isvalid;
		Log.i(TAG, " LiveFragmen isValid " + this.isvalid);
	}

	
	/**
	 * Creates a new Handler on the thread that calls onCreateView and runs initData 500 ms later;
	 * this handler is not kept in a field.
	 */
	private void loadLiveData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 500);
	}
	
	/**
	 * Keys run 0 to n-1 without gaps because index advances only when a section is added; allCount
	 * copies the size when the adapter is built.
	 */
	protected SparseArray<LiveAllTagEntity> listAllData;
	protected int allCount;
	/**
	 * With no sections, the list keeps whatever adapter it had, or none. Otherwise a new adapter
	 * is built from the current isSubscripted, isvalid and loginDialog values.
	 */
	private void initAllData() {
		Log.i(TAG, "initAllData "+listAllData.size());
		if (listAllData.size() > 0) {
			allCount = listAllData.size();
			mlAdapter = null;
			mlAdapter = new LiveMainRecyclerviewAdapter(listAllData, ContextProvider.getApplicationContext(),isSubscripted, isvalid, loginDialog);
			list.setAdapter(mlAdapter);
		}
	}

	/**
	 * Pairs type i with channel list i up to the shorter of the two lists, and skips types with a
	 * null or empty name or with no channels. Example: types [A, "", C] and lists of sizes [5, 3,
	 * 20] give section 0 A with 5 channels and section 1 C with its first 11.
	 */
	private void initData() {
		listAllData = new SparseArray<LiveAllTagEntity>();
		mLiveTypeList = LiveProvider.getInstance().getLiveTypeData();
		mLiveList = LiveProvider.getInstance().getLiveData();
		Log.i(TAG, "mLiveTypeList"+mLiveTypeList.size() + " mLiveList "+mLiveList.size());
		
		int index = 0;
		if (mLiveTypeList != null && mLiveList != null) {
			for (int i = 0; i < Math.min(mLiveTypeList.size(), mLiveList.size()); i ++) {
				 LiveTypeBean typeBean = mLiveTypeList.get(i);
				 List<LiveBean> liveBeans = mLiveList.get(i);
				 Log.i(TAG, "typeBean.getTypeName() "+typeBean.getTypeName()+" liveBeans.size() "+liveBeans.size());
				 
				 if (typeBean.getTypeName()!=null&&!typeBean.getTypeName().isEmpty() && liveBeans.size() > 0) {
					 List<LiveBean> pageContent = new ArrayList<LiveBean>(); 
					 // Caps each section at 11 channels.
					 for (int j = 0; j < Math.min(11, liveBeans.size()); j ++) {
						 pageContent.add(liveBeans.get(j));
					 }
					 LiveAllTagEntity liveAllTagEntity = new LiveAllTagEntity();
					 liveAllTagEntity.setId(typeBean.getId());
					 liveAllTagEntity.setTypeName(typeBean.getTypeName());
					 liveAllTagEntity.setPageContent(pageContent);
					 Log.i(TAG, "liveAllTagEntity "+liveAllTagEntity.getPageContent().toString());
					 
					 listAllData.put(index, liveAllTagEntity);
					 index ++;
				 }
			}
			
		}
		
		initAllData();
		Log.i(TAG, "listAllData "+listAllData.size());
	}

	/**
	 * item布局之间的横向间隔和纵向间隔
	 */
	private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			outRect.left = space;
			outRect.right = space;
			outRect.bottom = space;
			if (parent.getChildPosition(view) == 0) {
				outRect.top = space;
			}
		}
	}
}
