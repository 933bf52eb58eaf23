/*
 * Holds one immutable subscription period (receipt, user, start, end, sku), built from a database
 * row and read through its getters.
 */
package com.dravazo.damaitv.iap;

/**
 * 一条订阅记录：一个收据对应的订阅时段
 */
public class SubscriptionRecord {

    /**
     * 订阅尚未取消时 to 的值
     */
    public static final long TO_DATE_NOT_SET = -1;

    private final String receiptId;
    private final String userId;
    private final long from;
    /**
     * Holds TO_DATE_NOT_SET (-1) while the subscription has no end time.
     */
    private final long to;
    private final String sku;

    public SubscriptionRecord(String receiptId, String userId, long from, long to, String sku) {
        this.receiptId = receiptId;
        this.userId = userId;
        this.from = from;
        this.to = to;
        this.sku = sku;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }
}
