package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's PurchaseHistoryResponseListener (the library is not served here). */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records);
}
