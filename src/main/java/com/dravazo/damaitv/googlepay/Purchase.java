/*
 * Parses one purchase JSON string into an order id, a product id and a purchase state, and keeps
 * the signature alongside. optString and optInt fill missing keys with an empty string or 0, so an
 * absent purchaseState reads as 0; only invalid JSON throws.
 */
package com.dravazo.damaitv.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔Google Play订单，由 INAPP_PURCHASE_DATA 的JSON解析而来；purchaseState 0 为已购买
 */
public class Purchase {

    private final String mOrderId;
    private final String mSku;
    private final int mPurchaseState;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
