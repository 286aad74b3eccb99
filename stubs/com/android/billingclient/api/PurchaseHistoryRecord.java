package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play Billing's PurchaseHistoryRecord (the library is not served here). */
public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;
    /**
     * No getSku reads this here, unlike Play Billing's record, which has one.
     */
    final String sku;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.sku = new JSONObject(originalJson).optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
