package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingResult (the library is not served here): a response code. */
public class BillingResult {

    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    /** getDebugMessage */
    public String lr() {
        return debugMessage;
    }

    /** newBuilder */
    public static Builder ls() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        /** build */
        public BillingResult lt() {
            return result;
        }
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }
}
