package com.fyber.inneractive.sdk.external;

/** Stand-in for Fyber Inneractive's spot manager (not available here): it creates spots that hold their listener. */
public class InneractiveAdSpotManager {

    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot() {
            private InneractiveFullScreenAdRewardedListener rewardedListener;

            @Override
            public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
                rewardedListener = listener;
            }
        };
    }
}
