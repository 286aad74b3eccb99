package com.fyber.inneractive.sdk.external;

/** Stand-in for Fyber Inneractive's ad spot (not available here): it holds the rewarded listener it is given. */
public interface InneractiveAdSpot {
    void setRewardedListener(InneractiveFullScreenAdRewardedListener listener);
}
