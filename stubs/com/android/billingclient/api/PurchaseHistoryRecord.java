// Stands in for Play Billing's PurchaseHistoryRecord: a past purchase's JSON and its signature (c = signature).
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The signature. */
    public String c() {
        return signature;
    }
}
