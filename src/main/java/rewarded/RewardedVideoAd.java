/*
 * Adapts the shared RewardedAds singleton to the FrequencyCappedAd base. The constructor registers
 * a listener on the singleton that forwards display, hide, click and reward events to this ad's
 * own listener, reporting this ad rather than the placement string. isReady asks the singleton
 * whether a video is available, and showAd records the placement before asking the singleton to
 * play it.
 */
package rewarded;

import android.content.Context;

import adnetwork.FrequencyCappedAd;
import ads.AdListener;
import ads.RewardedAds;
import util.StringDecoder;

/**
 * Rewarded video ad backed by {@link RewardedAds}.
 */
public class RewardedVideoAd extends FrequencyCappedAd {

    public RewardedVideoAd(Context context, String unitId) {
        super(context, unitId);

        setNetwork(StringDecoder.decode(new byte[]{}, ""));

        // Each callback checks for a listener because none may be set.
        RewardedAds.getInstance().setListener(new AdListener() {
            @Override public void onAdDisplayed(String placement) {
                // The impression is recorded before the null check, so every display counts toward
                // the cap even with no listener.
                recordImpression();
                if (getListener() != null) {
                    getListener().onAdDisplayed(RewardedVideoAd.this);
                }
            }

            // Load results are not forwarded.
            @Override public void onAdLoadFailed(String placement) {

            }

            @Override public void onAdLoaded(String placement) {

            }

            @Override public void onAdHidden(String placement) {
                if (getListener() != null) {
                    getListener().onAdClosed(RewardedVideoAd.this);
                }
            }

            @Override public void onAdClicked(String placement) {
                if (getListener() != null) {
                    getListener().onAdClicked(RewardedVideoAd.this);
                }
            }

            @Override public void onAdRewarded(String placement) {
                if (getListener() != null) {
                    getListener().onAdRewarded(RewardedVideoAd.this);
                }
            }
        });
    }

    @Override public boolean isReady() {
        return RewardedAds.getInstance().hasRewardedVideo("");
    }

    @Override public void showAd(String placement) {
        setPlacement(placement);
        RewardedAds.getInstance().showRewardedVideo(placement);
    }
}
