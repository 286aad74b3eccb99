package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ConsumeParams (the library is not served here). */
public class ConsumeParams {

    String purchaseToken;

    /** newBuilder */
    public static Builder lu() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        /** setPurchaseToken */
        public Builder cL(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public ConsumeParams lv() {
            return params;
        }
    }
}
