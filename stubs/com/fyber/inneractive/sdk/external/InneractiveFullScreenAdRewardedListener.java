package com.fyber.inneractive.sdk.external;

/** Stand-in for Fyber Inneractive's rewarded listener (not available here). */
public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}
