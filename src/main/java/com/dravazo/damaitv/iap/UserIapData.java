/*
 * Holds a signed-in user's id and marketplace together with their subscription records, and
 * derives whether any subscription is active right now. The status is computed only when
 * reloadSubscriptionStatus() is called, so after setSubscriptionRecords it stays stale until that
 * call.
 */
package com.dravazo.damaitv.iap;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录的Amazon用户及其订阅记录
 */
public class UserIapData {

    private final String amazonUserId;
    private final String amazonMarketplace;
    /**
     * The getter returns this same list, not a copy.
     */
    private List<SubscriptionRecord> subscriptionRecords = new ArrayList<SubscriptionRecord>();
    private boolean subsActiveCurrently;

    public UserIapData(String amazonUserId, String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }

    public String getAmazonMarketplace() {
        return amazonMarketplace;
    }

    public List<SubscriptionRecord> getSubscriptionRecords() {
        return subscriptionRecords;
    }

    public void setSubscriptionRecords(List<SubscriptionRecord> subscriptionRecords) {
        this.subscriptionRecords = subscriptionRecords;
    }

    public boolean isSubsActiveCurrently() {
        return subsActiveCurrently;
    }

    /**
     * 有一条记录已开始且未结束（未取消或结束时间在将来）即为订阅有效
     */
    public void reloadSubscriptionStatus() {
        // Example with now = 1000: from 500 and to -1 is active, from 500 and to 800 is not, and
        // from 1200 is not active yet.
        final long now = System.currentTimeMillis();
        subsActiveCurrently = false;
        for (SubscriptionRecord record : subscriptionRecords) {
            if (record.getFrom() <= now
                    && (record.getTo() == SubscriptionRecord.TO_DATE_NOT_SET || record.getTo() > now)) {
                // The loop keeps going after a match, but the flag only ever changes from false to
                // true.
                subsActiveCurrently = true;
            }
        }
    }
}
