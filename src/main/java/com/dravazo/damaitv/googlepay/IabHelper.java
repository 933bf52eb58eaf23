/*
 * Wraps the Play billing service for subscriptions. startSetup checks that the billing service can
 * be resolved, binds to it, and on connection asks whether subscriptions are supported; only
 * response 0 sets mSetupDone. launchPurchaseFlow gets a buy PendingIntent, records the request
 * code and listener, and starts the intent for a result. The hosting Activity must pass its
 * onActivityResult to handleActivityResult, which consumes the listener once and reports a cancel,
 * a failure or a parsed Purchase. mAsyncInProgress allows one purchase at a time, and dispose
 * unbinds and clears the shared state.
 */
package com.dravazo.damaitv.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 结算（In-app Billing v3）助手：绑定 Play 商店的结算服务，发起订阅购买，
 * 把购买结果（onActivityResult）交给购买时给出的监听器。设备上没有该服务时 setup 不会完成。
 * 不做签名校验。
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    /**
     * Response codes as sent by the service; only these four are named here, and any other code
     * passes through as a plain int.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * Item type sent to the service for subscription calls.
     */
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;

    private final Context mContext;
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    /**
     * True only after the service connected and reported subscription support; it is reset on
     * disconnect and on dispose.
     */
    private boolean mSetupDone;
    /**
     * Set when a purchase intent is launched; cleared by handleActivityResult, by flagEndAsync or
     * when launching fails. While it is set, launchPurchaseFlow throws.
     */
    private boolean mAsyncInProgress;
    /**
     * Request code of the pending purchase; handleActivityResult ignores results that carry any
     * other code.
     */
    private int mRequestCode;
    /**
     * Listener of the pending purchase; null means nothing is waiting, so a second result for the
     * same code is ignored.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context) {
        // Keeps the application context, so the service binding is not tied to the Activity that
        // was passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * 绑定结算服务；连上且支持订阅后 ismSetupDone() 为 true
     */
    public void startSetup() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Returns before binding when nothing answers the intent, so mServiceConn stays null and
        // setup never completes.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            logSetup(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Proxy.asInterface(service);
                try {
                    // Runs on the thread that delivers ServiceConnection callbacks, the main
                    // thread; any response other than 0, for example 3, leaves setup not done.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_SUBS);
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    logSetup(new IabResult(response, mSetupDone ? "Setup successful." : "Subscriptions not available."));
                } catch (RemoteException e) {
                    logSetup(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears readiness, so ismSetupDone() reports false until onServiceConnected runs
                // again.
                mSetupDone = false;
                mService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; the connection result arrives later in
        // onServiceConnected.
        mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    private static void logSetup(IabResult result) {
        Log.i(TAG, "setup: " + result.getMessage() + " (" + result.getResponse() + ")");
    }

    public boolean ismSetupDone() {
        return mSetupDone;
    }

    /**
     * Clears the busy flag so another purchase can be launched; handleActivityResult also calls
     * it.
     */
    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    /**
     * 向结算服务要购买的 PendingIntent 并启动它；结果经 act 的 onActivityResult 交给 handleActivityResult。
     * oldSkus 未用（调用方都传 null）。
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Another async operation is in progress.");
        }
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // Bundle.getInt returns 0 when RESPONSE_CODE is absent, so an absent code is treated
            // as OK here.
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                // State is recorded before launching, so the result that comes back can be matched
                // against requestCode and listener.
                mAsyncInProgress = true;
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // An empty fill-in Intent and zero flags send the PendingIntent unchanged.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A non-zero response, for example 1 or 3, falls through and is reported straight to
            // the listener.
            result = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException | RemoteException e) {
            // Undoes the busy state, which is already set if startIntentSenderForResult was the
            // call that threw.
            flagEndAsync();
            mPurchaseListener = null;
            result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send purchase intent.");
        }
        // Launch failures reach the listener synchronously here, not through handleActivityResult.
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * 处理购买界面返回的结果；不是当前购买的请求码则返回 false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or results that arrive when no purchase is pending,
        // are left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener and busy flag are cleared before the callback, so each purchase reports at
        // most once, even if the listener starts a new purchase.
        mPurchaseListener = null;
        flagEndAsync();
        // An absent RESPONSE_CODE extra counts as 0 (OK); a null Intent counts as error 6.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        // Any result code other than RESULT_OK, for example RESULT_CANCELED, is reported as user
        // canceled, whatever the response code says.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            // An OK response without purchase data becomes error 6, while any other code is kept;
            // for example, 7 stays 7, and 0 with no data becomes 6.
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : response, "Purchase failed."), null);
        } else {
            try {
                // Malformed JSON throws here and is reported below as error 6.
                Purchase purchase = new Purchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
            }
        }
        // True means the result was consumed, whatever the outcome.
        return true;
    }

    /**
     * 已拥有的该类商品（只取第一页）
     */
    public List<Purchase> queryPurchases(String itemType) throws RemoteException, JSONException {
        List<Purchase> purchases = new ArrayList<Purchase>();
        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
        // Any non-OK code yields an empty list rather than an exception.
        if (owned.getInt(RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK) {
            ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signatures are paired by index, so the signature list must be at least as
            // long as the data list.
            for (int i = 0; i < dataList.size(); i++) {
                purchases.add(new Purchase(dataList.get(i), signatureList.get(i)));
            }
        }
        return purchases;
    }

    public void dispose() {
        // Clearing the listener first makes any later purchase result fall through
        // handleActivityResult as unhandled.
        mSetupDone = false;
        mPurchaseListener = null;
        if (mServiceConn != null) {
            // Unbinds only when a bind was made; nulling mServiceConn makes a second dispose skip
            // the unbind.
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
    }
}
