/*
 * Describes one paid subscription SKU tied to a single marketplace and maps a SKU and marketplace
 * pair back to it.
 */
package com.dravazo.damaitv.iap;

/**
 * 付费订阅的商品
 */
public enum NofreeSku {

    MY_MAGAZINE_SUB("com.dravazo.jiaozitv.subscriptiontest.monthly", "US");

    private final String sku;

    public String getSku() {
        return sku;
    }

    private final String availableMarkpetplace; //市场名称

    public String getAvailableMarketplace() {
        return availableMarkpetplace;
    }

    NofreeSku(final String sku, final String availableMarkpetplace) {
        this.sku = sku;
        this.availableMarkpetplace = availableMarkpetplace;
    }


    public static NofreeSku fromSku(final String sku, final String marketplace) {
        // Both must match, except that a null marketplace is accepted: the SKU with "US" or null
        // returns MY_MAGAZINE_SUB, while any other marketplace returns null.
        if (MY_MAGAZINE_SUB.getSku().equals(sku) &&
                (marketplace == null || MY_MAGAZINE_SUB.getAvailableMarketplace().equals(marketplace))) {
            return MY_MAGAZINE_SUB;
        }
        return null;
    }

}
