package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingFlowParams (the library is not served here). */
public class BillingFlowParams {

    SkuDetails skuDetails;
    String oldSku;
    String oldPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setOldSkuPurchaseToken(String purchaseToken) {
            params.oldPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Returns the params unchecked, even with no SkuDetails set; Play Billing's build throws
         * for that.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
