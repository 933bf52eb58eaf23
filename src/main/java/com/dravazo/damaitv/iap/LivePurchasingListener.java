/*
 * Receives Amazon IAP callbacks and forwards them to one LiveIapManager. Successful purchase and
 * update responses first store the Amazon user id and marketplace, then hand over their receipts
 * one by one. A failed user-data request clears the user, and failed product or update queries
 * disable all purchases. Purchase updates arrive in pages: while a response has more, the next
 * page is requested, and subscription status is reloaded only after the last page.
 */
package com.dravazo.damaitv.iap;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Amazon IAP 的回调，转给 LiveIapManager（各页面共用）
 */
public class LivePurchasingListener implements PurchasingListener {

    private static final String TAG = "LivePurchasingListener";

    private final LiveIapManager iapManager;

    public LivePurchasingListener(LiveIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.d(TAG, "onUserDataResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            // User id and marketplace are always passed together; on failure both become null.
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
        } else {
            iapManager.setAmazonUserId(null, null);
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        Log.d(TAG, "onProductDataResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            // Available SKUs are enabled and unavailable ones disabled before availability is
            // refreshed, so the refresh sees both changes.
            iapManager.enablePurchaseForSkus(response.getProductData());
            iapManager.disablePurchaseForSkus(response.getUnavailableSkus());
            iapManager.refreshMagazineSubsAvailability();
        } else {
            iapManager.disableAllPurchases();
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            final UserData userData = response.getUserData();
            iapManager.setAmazonUserId(userData.getUserId(), userData.getMarketplace());
            for (final Receipt receipt : response.getReceipts()) {
                // Each receipt of this page goes through with the page's request id as a string.
                iapManager.handleReceipt(response.getRequestId().toString(), receipt, userData);
            }
            if (response.hasMore()) {
                // false continues from the last position instead of fetching every record again,
                // and this callback then runs again with the next page.
                PurchasingService.getPurchaseUpdates(false);
            } else {
                // Status is reloaded once, after the final page.
                iapManager.reloadSubscriptionStatus();
            }
        } else {
            iapManager.disableAllPurchases();
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        Log.d(TAG, "onPurchaseResponse: " + requestId + " " + response.getRequestStatus());
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            final UserData userData = response.getUserData();
            iapManager.setAmazonUserId(userData.getUserId(), userData.getMarketplace());
            // Same receipt path as purchase updates; status is reloaded immediately after the
            // single receipt.
            iapManager.handleReceipt(requestId, response.getReceipt(), userData);
            iapManager.reloadSubscriptionStatus();
        } else {
            // ALREADY_PURCHASED / INVALID_SKU / FAILED / NOT_SUPPORTED
            iapManager.purchaseFailed(requestId);
        }
    }
}
