package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for Fyber Inneractive's spot manager (not available here): its spots load on the main looper when
 * asked (an empty spot id is no fill), and a shown spot's ad is watched to the end, so its rewarded listener is told.
 */
public class InneractiveAdSpotManager {

    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot() {
            private RequestListener requestListener;
            private InneractiveFullScreenAdRewardedListener rewardedListener;
            private boolean loaded;

            @Override
            public void setRequestListener(RequestListener listener) {
                requestListener = listener;
            }

            @Override
            public void requestAd(final String spotId) {
                final InneractiveAdSpot spot = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = !TextUtils.isEmpty(spotId);
                        if (requestListener == null) return;
                        if (loaded) {
                            requestListener.onInneractiveSuccessfulAdRequest(spot);
                        } else {
                            requestListener.onInneractiveFailedAdRequest(spot, "no fill");
                        }
                    }
                });
            }

            @Override
            public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
                rewardedListener = listener;
            }

            // This stub displays nothing: show reports the reward at once, while a real
            // full-screen rewarded ad is shown to the user before any reward.
            @Override
            public void show() {
                if (!loaded) return;
                loaded = false;
                if (rewardedListener != null) rewardedListener.onAdRewarded(this);
            }
        };
    }
}
