package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAdViewAdListener (the SDK is not available here). */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
