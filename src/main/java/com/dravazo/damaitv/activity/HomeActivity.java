/*
 * Hosts four fragments (live, on-demand, history, search) and swaps them into one content
 * container as a horizontal Gallery tab strip changes selection. It also steers remote-control key
 * focus between that strip and the shown fragment. onCreate sets the layout, wires the selection
 * listener, then builds the fragments before giving the Gallery its adapter. The activity's own
 * fields, chiefly currentFragment, focusId and lastPresskeyTime, carry state between selection and
 * key events. Activity results go to the live fragment's billing helper, and a purchase result can
 * set the app-wide isFree flag. onDestroy disposes the shared subscription helper and then kills
 * the process.
 */
package com.dravazo.damaitv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.GalleryAdaper;
import com.dravazo.damaitv.fragment.HistoryFragment;
import com.dravazo.damaitv.fragment.LiveFragment;
import com.dravazo.damaitv.fragment.SearchFragment;
import com.dravazo.damaitv.fragment.VodFragment;
import com.dravazo.damaitv.googlepay.IabHelperObject;
import com.dravazo.damaitv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity  {
	private final String TAG = HomeActivity.class.getSimpleName();	
	 /**
	  * Starts at -1; UP and DOWN set it to 0 when the strip held focus at the press and to 1
	  * otherwise. LEFT and RIGHT act specially only while it is still -1.
	  */
	 protected int focusId = -1;
	 Gallery mGallery;
	 Boolean isSelected = false;
	 int currentGalleryItem = -1;
	private FragmentManager fragmentManager;
	LinearLayout ll_tabs;
	List<Fragment> fragmentList;
	private Fragment fg;
	/**
	 * Starting at 0 means the first back press with the strip focused always shows the exit hint,
	 * since any current time minus 0 exceeds 2000 ms.
	 */
	private long lastPresskeyTime = 0;// 上次按返回键的时间
	/**
	 * Set only by the selection listener. The key handling compares it with the four fragments to
	 * pick the matching strip item.
	 */
	private Fragment currentFragment;
	VodFragment vodFragment;
	LiveFragment liveFragment;
	HistoryFragment  historyFragment;
	SearchFragment searchFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_main);
		// Must be set before any selection event, because the listener opens its transactions on
		// this manager.
		fragmentManager = getFragmentManager();
		// initView runs first because initData uses the mGallery reference it looks up.
		initView();
		initData();

		//Android 6.0动态注册
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			// Request code 1; the request is made only when write access is not already granted.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}


	private void initView()
	{
		ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
		mGallery = (Gallery) findViewById(R.id.gallery);
		// Position maps to a fragment: 0 live, 1 on-demand, 2 history, 3 search. replace() removes
		// whatever fragment was in R.id.content before adding the new one.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				switch (position) {
					case 0:
						currentFragment = liveFragment;
						fragmentTransaction.replace(R.id.content,liveFragment);
						fragmentTransaction.commit();
						break;
					case 1:
						currentFragment = vodFragment;
						fragmentTransaction.replace(R.id.content,vodFragment);
						fragmentTransaction.commit();
						break;
					case 2:
						currentFragment = historyFragment;
						fragmentTransaction.replace(R.id.content,historyFragment);
						fragmentTransaction.commit();
						break;
					case 3:
						currentFragment = searchFragment;
						fragmentTransaction.replace(R.id.content,searchFragment);
						fragmentTransaction.commit();
						break;
					default:
						break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}



	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"HomeActivity-->onActivityResult-->requestCode"+requestCode+"..requestCode:"+requestCode+"...data:"+data.getIntExtra("RESPONSE_CODE", 0));
        // With no helper, the method returns here, so the purchase extras below are not read
        // either.
        if (liveFragment.getmHelper() == null) return;
        try {
			// Pass on the activity result to the helper for handling
			if (!liveFragment.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.i(TAG, "onActivityResult handled by IABUtil.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// For request code 10001 the purchase extras are logged. On RESULT_OK the purchase JSON is
		// parsed for its productId and DamaiTVApp.isFree becomes true. A parse failure leaves the
		// flag unchanged.
		if (requestCode == 10001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			Log.i(TAG, "responseCode：： " + responseCode);
			Log.i(TAG, "purchaseData：： " + purchaseData);
			Log.i(TAG, "dataSignature：： " + dataSignature);
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String productId = jo.getString("productId");
					System.out.println("You have bought the " + productId
							+ ". Excellent choice,adventurer!");
					DamaiTVApp.isFree = true ;
				} catch (JSONException e) {
					Log.i(TAG, "Failed to parse purchase data.");
					System.out.println("Failed to parse purchase data.");
					e.printStackTrace();
				}
			}
		}
    }
   
	private void initData()
	{
		fragmentList = new ArrayList<>();
		// The fields are null on a fresh instance, so each fragment is built once per activity and
		// reused on every tab switch.
		if (vodFragment == null) {
			vodFragment = new VodFragment();
		}
		if (liveFragment == null) {
			liveFragment = new LiveFragment();
		}
		if (historyFragment == null) {
			historyFragment = new HistoryFragment();
		}
		if (searchFragment == null) {
			searchFragment = new SearchFragment();
		}
        // The adapter is set only after all four fragments exist, so any selection it reports
        // finds non-null fragments.
        mGallery.setAdapter(new GalleryAdaper(this));
        mGallery.setFocusable(true);
	}



	/**
	 * While the app-wide list-scrolling flag is set, every key event is consumed unhandled.
	 * Otherwise only ACTION_DOWN events get special handling, and the rest go to the default
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (DamaiTVApp.getInstance().isListViewScrolling){
            return true;
        }
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					Log.i(TAG, " mGallery.hasFocus()====" + mGallery.hasFocus());
					mGallery.setFocusable(true);
					// Example: last press 0, press at 10000 ms: 10000 > 2000, so the time is
					// recorded, the hint shown and the key consumed. A second press at 11500 ms
					// gives 1500, so it falls to the default back handling.
					if (mGallery.hasFocus()) {
						long currentTime = System.currentTimeMillis();
						if (currentTime - lastPresskeyTime > 2 * 1000) {// 两次按键间隔超过2秒时先提示，不退出
							lastPresskeyTime = currentTime;
							ToastUtil.show(this, "再按一次返回键退出程序");
							return true;
						}
					} else if (currentFragment == liveFragment) {
						Log.i(TAG, " mGallery.hasFocus() ++++++" + mGallery.hasFocus());
						mGallery.getChildAt(0).setFocusable(true);
						mGallery.getChildAt(0).setFocusableInTouchMode(true);
						mGallery.getChildAt(0).requestFocus();
						return true;
					} else if (currentFragment == vodFragment) {
						mGallery.getChildAt(1).setFocusable(true);
						mGallery.getChildAt(1).setFocusableInTouchMode(true);
						mGallery.getChildAt(1).requestFocus();
						return true;
					} else if (currentFragment == historyFragment) {
						mGallery.getChildAt(2).setFocusable(true);
						mGallery.getChildAt(2).setFocusableInTouchMode(true);
						mGallery.getChildAt(2).requestFocus();
						return true;
					} else if (currentFragment == searchFragment) {
						mGallery.getChildAt(3).setFocusable(true);
						mGallery.getChildAt(3).setFocusableInTouchMode(true);
						mGallery.getChildAt(3).requestFocus();
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					mGallery.setFocusable(true);
					if (mGallery.hasFocus()) {
						focusId = 0;
					} else {
						focusId = 1;
					}
					if (currentFragment instanceof LiveFragment) {
						// Only the first press of a held key reselects the current tab;
						// auto-repeats are consumed so the strip does not keep moving.
						if (event.getRepeatCount() < 1) {
							mGallery.setSelection(0);
						} else {
							return true;
						}
					} else if (currentFragment instanceof VodFragment) {
						if (event.getRepeatCount() < 1) {
							mGallery.setSelection(1);
						} else {
							return true;
						}
					} else if (currentFragment instanceof HistoryFragment) {
						if (event.getRepeatCount() < 1) {
							mGallery.setSelection(2);
						} else {
							return true;
						}
					} else if (currentFragment instanceof SearchFragment) {
						if (event.getRepeatCount() < 1) {
							mGallery.setSelection(3);
						} else {
							return true;
						}
					} else {
						// No fragment shown yet, so UP is swallowed.
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (mGallery.hasFocus()) {
						focusId = 0;
						// Making the strip unfocusable lets the default focus search move down
						// into the content. UP makes it focusable again.
						mGallery.setFocusable(false);
					} else {
						focusId = 1;
					}
					// A first DOWN press with a fragment shown goes on to default dispatch.
					// Repeats, or no fragment, are consumed.
					if ((currentFragment instanceof LiveFragment) && (event.getRepeatCount() < 1)) {
						break;
					} else if ((currentFragment instanceof VodFragment) && (event.getRepeatCount() < 1)) {
						break;
					} else if ((currentFragment instanceof HistoryFragment) && (event.getRepeatCount() < 1)) {
						break;
					} else if ((currentFragment instanceof SearchFragment) && (event.getRepeatCount() < 1)) {
						break;
					} else {
						return true;
					}
				case KeyEvent.KEYCODE_DPAD_LEFT:

					// When this condition holds, the key is handed straight to the Gallery so it
					// scrolls, and it does not reach default dispatch.
					if (focusId == -1 && currentGalleryItem == 0) {
						setGalleryFocus(event, mGallery);
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (focusId == -1 && currentGalleryItem == 0) {
						setGalleryFocus(event, mGallery);
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					Log.i(TAG,"test++"+event.getKeyCode());
				default:
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Gives the view focus if it lacks it, then feeds it the key directly so it reacts as if it
	 * had received the key itself.
	 */
	protected void setGalleryFocus(KeyEvent event, View view){
		if (!view.hasFocus()) {
			view.requestFocus();
		}
		view.onKeyDown(event.getKeyCode(), event);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory");
		// The helper instance is shared under the "subscription" key. Dispose errors are only
		// printed, so teardown continues.
		if (IabHelperObject.getInstance(this, "subscription").getmHelper() != null) {
			try {
				IabHelperObject.getInstance(this, "subscription").getmHelper().dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			IabHelperObject.getInstance(this, "subscription").setmHelper(null);
			// Ends the whole app process, not just this activity, so no other component of the app
			// outlives it.
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onDestroy();
	}
	
}
