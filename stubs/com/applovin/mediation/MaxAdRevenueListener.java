package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAdRevenueListener (the SDK is not available here). */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
