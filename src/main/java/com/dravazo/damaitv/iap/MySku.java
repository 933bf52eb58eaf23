/*
 * Lists the one product identifier the subscription flow accepts and maps a receipt's SKU string
 * back to it.
 */
package com.dravazo.damaitv.iap;

/**
 *
 * 商品列表
 */
public enum MySku {
    MY_MAGAZINE_SUBS("com.dravazo.damaitv.iap.subscription");

    /**
     * 产品的标识符
     */
    private final String sku;

    public String getSku() {
        return sku;
    }

    MySku(final String sku) {
        this.sku = sku;
    }

    /**
     * 获得SKU的映射
     */
    public static MySku fromSku(final String sku, final String marketplace) {
        // Matches on the SKU string alone; an unknown or null SKU gives null.
        if (MY_MAGAZINE_SUBS.getSku().equals(sku)) {
            return MY_MAGAZINE_SUBS;
        }
        return null;
    }
}
