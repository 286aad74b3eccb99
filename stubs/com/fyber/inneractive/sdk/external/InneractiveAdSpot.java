package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for Fyber Inneractive's ad spot (not available here): it loads an ad when asked, tells its request
 * listener, and shows the loaded ad to its rewarded listener.
 */
public interface InneractiveAdSpot {

    /** Told whether a request filled the spot. */
    interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, String error);
    }

    void setRequestListener(RequestListener listener);

    void requestAd(String spotId);

    void setRewardedListener(InneractiveFullScreenAdRewardedListener listener);

    /** Shows the loaded ad. */
    void show();
}
