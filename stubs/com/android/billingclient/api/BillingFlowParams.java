package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingFlowParams (the library is not served here). */
public class BillingFlowParams {

    SkuDetails skuDetails;
    String oldSku;
    String oldPurchaseToken;

    /** newBuilder */
    public static Builder lo() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /** setOldSku */
        public Builder cI(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        /** setOldSkuPurchaseToken */
        public Builder cJ(String purchaseToken) {
            params.oldPurchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public BillingFlowParams lq() {
            return params;
        }
    }
}
