package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxRewardedAdListener (the SDK is not available here). */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
