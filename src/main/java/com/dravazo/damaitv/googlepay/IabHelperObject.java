/*
 * Process-wide holder of one IabHelper. Whenever the holder has no helper, getInstance builds one
 * from the given Activity and starts its setup, which finishes asynchronously. queryBuy therefore
 * returns without doing anything until setup is done. Once setup is done, queryBuy lists owned
 * subscriptions and calls DamaiTVApp.setValue for each purchased record whose SKU matches
 * getPurchaseId.
 */
package com.dravazo.damaitv.googlepay;

import android.app.Activity;
import android.util.Log;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.iap.MySku;

/**
 * 全应用共用一个 IabHelper；第一次取用（或 setmHelper(null) 之后）时创建并开始 setup
 */
public class IabHelperObject {

    private static final String TAG = "IabHelperObject";

    private static IabHelperObject instance;

    private IabHelper mHelper;

    private IabHelperObject() {
    }

    /**
     * itemType 未用：购买与恢复都按订阅（"subs"）
     */
    public static synchronized IabHelperObject getInstance(Activity activity, String itemType) {
        // synchronized keeps concurrent callers from creating separate holders or separate
        // helpers.
        if (instance == null) {
            instance = new IabHelperObject();
        }
        if (instance.mHelper == null) {
            instance.mHelper = new IabHelper(activity);
            instance.mHelper.startSetup();
        }
        return instance;
    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    public void setmHelper(IabHelper mHelper) {
        this.mHelper = mHelper;
    }

    /**
     * Google Play 上的订阅商品ID，与 Amazon 的订阅相同
     */
    public String getPurchaseId() {
        return MySku.MY_MAGAZINE_SUBS.getSku();
    }

    /**
     * 结算服务可用时恢复已购的订阅（DamaiTVApp.setValue），否则什么都不做
     */
    public void queryBuy() {
        if (mHelper == null || !mHelper.ismSetupDone()) {
            return;
        }
        try {
            for (Purchase purchase : mHelper.queryPurchases(IabHelper.ITEM_TYPE_SUBS)) {
                // For example, a record with the right SKU but purchaseState 1 is skipped, and two
                // matching purchased records call setValue twice.
                if (getPurchaseId().equals(purchase.getSku()) && purchase.getPurchaseState() == 0) {
                    DamaiTVApp.setValue();
                }
            }
        } catch (Exception e) {
            // Remote and JSON errors are logged and dropped, so callers never see a failure.
            Log.e(TAG, "queryBuy failed", e);
        }
    }
}
