package com.android.billingclient.api;

/** Stand-in for Google Play Billing's AcknowledgePurchaseParams (the library is not served here). */
public class AcknowledgePurchaseParams {

    String purchaseToken;

    /** newBuilder */
    public static Builder ld() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        /** setPurchaseToken */
        public Builder cE(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public AcknowledgePurchaseParams le() {
            return params;
        }
    }
}
