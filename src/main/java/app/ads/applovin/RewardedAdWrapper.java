package app.ads.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

/**
 * Keeps one wrapper per ad unit in a static map, each around the MaxRewardedAd that
 * MaxRewardedAd.getInstance returns for that unit. The private constructor installs listeners that
 * forward every ad and revenue callback to listeners set later. Reward, display, hide, click and
 * revenue are also logged through AdRevenueTracker. Callers get a wrapper from getOrCreate, set
 * listeners, call loadAd, and call showAd once isReady reports true.
 */
public class RewardedAdWrapper {

    /**
     * Entries are only ever added, so a wrapper created for an ad unit is reused for as long as
     * this class is loaded.
     */
    private static final Map<String, RewardedAdWrapper> adCache = new HashMap<String, RewardedAdWrapper>();

    /**
     * The activity is only used the first time an ad unit is seen. For example, getOrCreate("u1",
     * a) followed by getOrCreate("u1", b) returns the wrapper built with a, and b is ignored.
     */
    public static RewardedAdWrapper getOrCreate(String adUnit, Activity activity) {
        RewardedAdWrapper ad = adCache.get(adUnit);
        if (ad != null)
            return ad;

        ad = new RewardedAdWrapper(adUnit, activity);
        adCache.put(adUnit, ad);

        return ad;
    }

    private MaxRewardedAd rewardedAd;

    private MaxRewardedAdListener rewardedListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Private so every instance is created through getOrCreate and cached under its ad unit.
     */
    private RewardedAdWrapper(String adUnit, Activity activity) {

        rewardedAd = MaxRewardedAd.getInstance(adUnit, activity);

        // Registered once at construction. setListener only swaps the forwarding target, so a
        // later listener change needs no SDK call.
        rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                if (rewardedListener != null)
                    rewardedListener.onRewardedVideoStarted(maxAd);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                if (rewardedListener != null)
                    rewardedListener.onRewardedVideoCompleted(maxAd);
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                // The reward is forwarded to the listener before it is logged.
                if (rewardedListener != null)
                    rewardedListener.onUserRewarded(maxAd, maxReward);
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (rewardedListener != null)
                    rewardedListener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (rewardedListener != null)
                    rewardedListener.onAdLoadFailed(adUnitId, maxError);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (rewardedListener != null)
                    rewardedListener.onAdDisplayed(maxAd);
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (rewardedListener != null)
                    rewardedListener.onAdHidden(maxAd);
                // Hide is logged for rewarded ads. The banner wrapper forwards hide without
                // logging it.
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (rewardedListener != null)
                    rewardedListener.onAdClicked(maxAd);
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (rewardedListener != null)
                    rewardedListener.onAdDisplayFailed(maxAd, maxError);
            }

        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null)
                    revenueListener.onAdRevenuePaid(maxAd);
                // Logged whether or not a revenue listener is set.
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });

    }

    public void setListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * Reports the SDK's load state. It stays false until a loadAd call has succeeded, so check it
     * before showAd.
     */
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    /**
     * Passes the placement name through to the SDK's showAd; the no-argument form sends none.
     */
    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

}
