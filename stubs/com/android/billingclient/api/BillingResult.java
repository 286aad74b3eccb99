package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingResult (the library is not served here): a response code. */
public class BillingResult {

    private int responseCode;
    /**
     * No builder setter fills this, unlike Play Billing's setDebugMessage, so it stays empty.
     */
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }
}
