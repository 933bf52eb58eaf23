/*
 * Keeps Amazon in-app subscription state for whichever of four screens created it, and pushes
 * purchase availability and subscription status back to that screen. User, product and receipt
 * data arrive through setAmazonUserId, enablePurchaseForSkus, disablePurchaseForSkus and
 * handleReceipt. Subscription receipts are saved to or cancelled in the SubscriptionDataSource,
 * and reloadSubscriptionStatus reads the user's records back into userIapData.
 * refreshMagazineSubsAvailability combines the availability flag with that user data and sends the
 * result to the screen through setMagazineSubsAvail, while activate and deactivate open and close
 * the data source.
 */
package com.dravazo.damaitv.iap;

import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.activity.WelcomeActivity;
import com.dravazo.damaitv.fragment.LiveFragment;
import com.dravazo.damaitv.fragment.SearchFragment;
import com.dravazo.damaitv.utils.ContextProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveIapManager {

    private static final String TAG = "LiveIapManager";

    /**
     * Only the one passed to the constructor is set; showMessage and setMagazineSubsAvail check
     * them in the order live, search, detail, then welcome.
     */
    private LiveFragment liveFragment;
    private WelcomeActivity welcomeActivity;
    private SearchFragment searchFragment;
    private DetailActivity detailActivity;

    /**
     * 订阅记录的数据源
     */
    public final SubscriptionDataSource dataSource;

    /**
     * 如果用户已经登录，那么该字段将存储用户信息；默认为null
     */
    private UserIapData userIapData;

    /**
     * 该应用从Amazon应用商店是否可用看
     * 默认为false
     */
    private boolean magazineSubsAvailable;

    /**
     * Count of records from the last reloadSubscriptionStatus, used only for logging here.
     */
    private int recordcount;

    /**
     * Each constructor builds its own SubscriptionDataSource on the application context.
     */
    public LiveIapManager(LiveFragment mLiveFragment) {
        this.liveFragment = mLiveFragment;
        dataSource = new SubscriptionDataSource(ContextProvider.getApplicationContext());
    }

    public LiveIapManager(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
        dataSource = new SubscriptionDataSource(ContextProvider.getApplicationContext());
    }

    public LiveIapManager(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
        dataSource = new SubscriptionDataSource(ContextProvider.getApplicationContext());
    }

    public LiveIapManager(DetailActivity detailActivity) {
        this.detailActivity = detailActivity;
        dataSource = new SubscriptionDataSource(ContextProvider.getApplicationContext());
    }

    /**
     * 把消息交给创建本管理器的页面；启动页没有 showMessage，只记日志
     */
    private void showMessage(String msg) {
        if (liveFragment != null) liveFragment.showMessage(msg);
        else if (searchFragment != null) searchFragment.showMessage(msg);
        else if (detailActivity != null) detailActivity.showMessage(msg);
        else Log.i(TAG, msg);
    }

    /**
     * Falls through to welcomeActivity when the other three are null, and that branch has no null
     * check, so the manager depends on having been built with a non-null screen.
     */
    private void setMagazineSubsAvail(boolean available, boolean notSubscribed, int recordCount) {
        if (liveFragment != null) liveFragment.setMagazineSubsAvail(available, notSubscribed, recordCount);
        else if (searchFragment != null) searchFragment.setMagazineSubsAvail(available, notSubscribed, recordCount);
        else if (detailActivity != null) detailActivity.setMagazineSubsAvail(available, notSubscribed, recordCount);
        else welcomeActivity.setMagazineSubsAvail(available, notSubscribed, recordCount);
    }

    /**
     * 存储userID并设置标志位
     */
    public void setAmazonUserId(String userId, String marketplace) {
        //User logged out
        if (userId == null) {
            // Logging out refreshes only if a user was stored, so repeated null IDs do nothing.
            if (userIapData != null) {
                userIapData = null;
                refreshMagazineSubsAvailability();
            }
        }
        //User logged in
        else {
            // A new UserIapData is made only on a first login or a different user ID; the same ID
            // again keeps the existing object and its loaded records.
            if (userIapData == null || !userId.equals(userIapData.getAmazonUserId())) {
                userIapData = new UserIapData(userId, marketplace);
                refreshMagazineSubsAvailability();
            }
        }
    }

    /**
     * 设置标志位使得对应的按钮可点击
     */
    public void enablePurchaseForSkus(Map<String, Product> skus) {
        // Only the MY_MAGAZINE_SUBS SKU is looked at; the flag is never cleared here and no
        // refresh runs, so the screen sees the change at the next refreshMagazineSubsAvailability.
        if (skus.containsKey(MySku.MY_MAGAZINE_SUBS.getSku())) {
            magazineSubsAvailable = true;
        }
    }

    /**
     * 禁用不存在的商品
     */
    public void disablePurchaseForSkus(Set<String> unavailableSkus) {
        // Clears the flag and tells the user, but like enablePurchaseForSkus does not refresh the
        // screen.
        if (unavailableSkus.contains(MySku.MY_MAGAZINE_SUBS.getSku())) {
            magazineSubsAvailable = false;
            showMessage("the magazine subscription product isn't available now! ");
        }
    }

    public void handleSubscriptionPurchase(Receipt receipt, UserData userData) {
        try {
            // Cancelled receipts revoke the stored record; other receipts must pass verification
            // before the subscription is granted. Anything thrown outside grant's own handler ends
            // in the generic retry message.
            if (receipt.isCanceled()) {
                //取消订阅，更新订阅记录
                Log.i(TAG, " receipt.isCanceled() " + receipt.isCanceled());
                revokeSubscription(receipt, userData.getUserId());
            } else {
                //收据验证
                if (!verifyReceiptFromYourService(receipt.getReceiptId(), userData)) {
                    showMessage("Purchase cannot be verified, please retry later.");
                    return;
                }
                grantSubscriptionPurchase(receipt, userData);
            }
        } catch (Throwable throwable) {
            showMessage("Purchase cannot be completed, please retry");
        }
    }

    /**
     * 授予购买权
     */
    private void grantSubscriptionPurchase(Receipt receipt, UserData userData) {
        // Reads the marketplace from userIapData, so a receipt handled before setAmazonUserId has
        // stored a user throws here and reaches the caller's catch.
        MySku mySku = MySku.fromSku(receipt.getSku(), userIapData.getAmazonMarketplace());
        Log.i(TAG, " mySku " + mySku);
        Log.i(TAG, " recordcount " + recordcount);
        // A SKU that does not map to MY_MAGAZINE_SUBS is reported to the purchasing service as
        // UNAVAILABLE, and nothing is saved.
        if (mySku != MySku.MY_MAGAZINE_SUBS) {
            Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
            return;
        }

        // FULFILLED is sent only after the record is saved; if saving throws, the error is logged
        // and no fulfillment result is sent for this receipt.
        try {
            saveSubscriptionRecord(receipt, userData.getUserId());
            Log.i(TAG, "购买成功  getReceiptId   " + receipt.getReceiptId()
                    + "  PurchaseDate  " + receipt.getPurchaseDate().getTime()
                    + "   getCancelDate   " + (receipt.getCancelDate() == null ? SubscriptionRecord.TO_DATE_NOT_SET : receipt.getCancelDate().getTime())
                    + " receipt " + receipt.getSku().toString());
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        } catch (Throwable throwable) {
            Log.e(TAG, "Failed to grant entitlement purchase, with error " + throwable.getMessage());
        }
    }

    public void handleReceipt(String requestId, Receipt receipt, UserData userData) {

        // Only SUBSCRIPTION receipts are acted on; ENTITLED and CONSUMABLE receipts are passed
        // over.
        switch (receipt.getProductType()) {
            case SUBSCRIPTION:
                handleSubscriptionPurchase(receipt, userData);
                break;

            case ENTITLED:
                break;
            case CONSUMABLE:
                break;
        }
    }

    public void purchaseFailed(String requestId) {
        showMessage("Purchase failed!");
    }

    public UserIapData getUserIapData() {
        return userIapData;
    }

    public boolean isMagazineSubsAvailable() {
        return magazineSubsAvailable;
    }

    public void setMagazineSubsAvailable(boolean magazineSubsAvailable) {
        this.magazineSubsAvailable = magazineSubsAvailable;
    }

    /**
     * Clears the flag and pushes the change to the screen immediately.
     */
    public void disableAllPurchases() {
        setMagazineSubsAvailable(false);
        refreshMagazineSubsAvailability();
    }

    public void refreshMagazineSubsAvailability() {
        // Example: availability true with no user gives false, true and a count of 0; a logged-in
        // user with an active subscription and two records gives true, false and 2.
        final boolean userCanSubscribe = magazineSubsAvailable && userIapData != null;
        final boolean notSubscribed = userIapData == null || !userIapData.isSubsActiveCurrently();
        setMagazineSubsAvail(userCanSubscribe, notSubscribed, userIapData == null ? 0 : userIapData.getSubscriptionRecords().size());
        Log.i(TAG, "isSubsActiveCurrently  " + !notSubscribed + " userCanSubscribe====" + notSubscribed);
    }

    public void deactivate() {
        dataSource.close();
    }

    public void activate() {
        dataSource.open();
    }


    /**
     * Requires a user stored by setAmazonUserId, since userIapData is dereferenced at once. The
     * records are stored in userIapData, which recomputes its active state before the screen is
     * refreshed.
     */
    public void reloadSubscriptionStatus() {
        //加载订阅记录
        final List<SubscriptionRecord> records = dataSource.getSubscriptionRecords(userIapData.getAmazonUserId());
        recordcount = records.size();
        for (SubscriptionRecord subsRecord : records) {
            subsRecord.getFrom();
            subsRecord.getTo();
            Log.i(TAG, " from " + new Date(subsRecord.getFrom()) + "   subsRecord.getTo()  " + new Date(subsRecord.getTo()));
        }
        userIapData.setSubscriptionRecords(records);
        //重新加载当前订阅状态
        userIapData.reloadSubscriptionStatus();
        Log.i(TAG, "userIapData isSubsActiveCurrently " + userIapData.isSubsActiveCurrently());
        refreshMagazineSubsAvailability();
    }

    private void saveSubscriptionRecord(final Receipt receipt, final String userId) {
        Log.i(TAG, "saveSubscriptionRecord  PurchaseDate()" + receipt.getPurchaseDate().getTime() + " canceldata " + (receipt.getCancelDate() == null ? SubscriptionRecord.TO_DATE_NOT_SET : receipt.getCancelDate().getTime()));
        // When the receipt has a cancel date it becomes the record's end time; otherwise
        // TO_DATE_NOT_SET is stored.
        dataSource.insertOrUpdateSubscriptionRecord(receipt.getReceiptId(),
                userId,
                receipt.getPurchaseDate().getTime(),
                (receipt.getCancelDate() == null ? SubscriptionRecord.TO_DATE_NOT_SET : receipt.getCancelDate().getTime()),
                receipt.getSku());
    }

    private void revokeSubscription(final Receipt receipt, final String userId) {
        // The screen is not refreshed here, so the change shows after the next
        // reloadSubscriptionStatus. A cancelled receipt without a cancel date throws at the next
        // line, which handleSubscriptionPurchase catches.
        final String receiptId = receipt.getReceiptId();
        dataSource.cancelSubscription(receiptId, receipt.getCancelDate().getTime());
    }

    /**
     * 向自己服务器验证收据，目前直接返回true
     */
    private boolean verifyReceiptFromYourService(final String receiptId, final UserData userData) {
        return true;
    }
}
