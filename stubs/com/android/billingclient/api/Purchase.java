// Stands in for Play Billing's Purchase: the purchase JSON and its signature (d = purchase state, 1 purchased; f = signature).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    final String productId;
    final String purchaseToken;
    private final int purchaseState;

    Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject jo = new JSONObject(originalJson);
        productId = jo.getString("productId");
        purchaseToken = jo.getString("purchaseToken");
        purchaseState = jo.getInt("purchaseState");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The purchase state: 1 purchased, 2 pending. */
    public int d() {
        return purchaseState;
    }

    /** The signature. */
    public String f() {
        return signature;
    }
}
