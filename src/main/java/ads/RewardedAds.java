/*
 * Wraps one rewarded ad behind a singleton: set the unit id, then init creates and loads the ad,
 * and showRewardedVideo shows it only when it is ready. Listener callbacks report events under the
 * placement last passed to showRewardedVideo, held in a static field. Failed loads and failed
 * displays retry with exponential backoff on the app handler. A successful load, display or hide
 * resets the backoff, and hiding an ad starts loading the next one.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.ads.applovin.RewardedAdWrapper;
import app.core.AppGlobals;
import util.StringDecoder;

public class RewardedAds {

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final RewardedAds instance;

    static {
        instance = new RewardedAds();
    }

    public static RewardedAds getInstance() {
        return instance;
    }

    /**
     * Written only by showRewardedVideo just before a show and read by the listener callbacks, so
     * events from later reloads still carry the last shown placement.
     */
    public static String placement = "";
    private RewardedAdWrapper rewardedAd;

    private String adUnitId = "";
    /**
     * Exponent for the next retry delay; the load, display and hide callbacks reset it to 0.
     */
    private int retryAttempt = 0;
    /**
     * Time of the last display callback in milliseconds, or 0 when no display is pending;
     * onAdHidden clears it.
     */
    private long lastDisplayTime = 0;
    private AdListener listener = null;

    private RewardedAds() {
    }

    /**
     * Call setAdUnitId first; with an empty id, createAd logs an error and returns without
     * creating an ad.
     */
    public RewardedAds init(Activity activity) {
        createAd(activity);
        return this;
    }

    /**
     * Answers from the ad's ready state. When the ad is not ready and a display started more than
     * 45 s ago without a hide clearing the timestamp, it also starts one new load, but it still
     * returns false for this call.
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // Example: the ad was displayed at t=0 and is still not ready at t=50 s, so the timestamp
        // resets and one load runs; later calls skip this until the next display.
        if (lastDisplayTime > 0 && System.currentTimeMillis() - lastDisplayTime > 45 * 1000) {
            lastDisplayTime = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    /**
     * Does nothing when no ad is ready, so callers should check hasRewardedVideo or wait for
     * onAdLoaded.
     */
    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            RewardedAds.placement = placement;
            rewardedAd.showAd(placement);
        }
    }

    public RewardedAds setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public RewardedAds setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Unlike the banner, this rebuilds at once on the calling thread, using the activity from
     * AppGlobals.
     */
    public RewardedAds changeAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "")); return this;
        }
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "")); return this;
        }
        this.adUnitId = adUnitId;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")); createAd(AppGlobals.getActivity());
        return this;
    }

    /**
     * Any exception here is caught and printed; if the wrapper call throws, rewardedAd keeps its
     * previous value.
     */
    private void createAd(Activity activity) {
        try {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return;
            }
            if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return;
            }

            rewardedAd = RewardedAdWrapper.getOrCreate(adUnitId, activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdLoaded(placement);
                    }
                    resetRetry();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    if (listener != null) {
                        listener.onAdLoadFailed(placement);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Display failures also go through the backoff and lead to a reload, but they
                    // are not passed on to the listener.
                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdClicked(placement);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Starts the 45 s check in hasRewardedVideo, which applies if no hide callback
                    // follows.
                    lastDisplayTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdDisplayed(placement);
                    }
                    resetRetry();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    lastDisplayTime = 0;
                    if (listener != null) {
                        listener.onAdHidden(placement);
                    }
                    resetRetry();
                    // Loads the next ad as soon as one closes, so a later check can find it ready.
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (listener != null) {
                        listener.onAdRewarded(placement);
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }
            });
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Exponential backoff in seconds, exponent capped at 9.
    private void scheduleRetry() {
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        // Examples: attempt 0 waits 1000 ms and attempt 3 waits 8000 ms. From attempt 9 on, the
        // count is clamped back to 9 on each call, so the longest wait is 512000 ms.
        int delayMillis = (int) Math.pow(2, retryAttempt) * 1000;
        AppGlobals.getHandler().postDelayed(retryRunnable, delayMillis);
        retryAttempt++;
    }

    private void resetRetry() {
        retryAttempt = 0;
    }

    /**
     * One shared runnable that each scheduleRetry posts again; when it runs, it reloads whatever
     * ad rewardedAd holds at that moment.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };
}
