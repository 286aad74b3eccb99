/*
 * Owns one interstitial ad wrapper for one ad unit id: it loads the ad, shows it on request and
 * reports its lifecycle to a single AdListener. Each event is tagged with the placement last
 * passed to showInterstitialAd. setAdUnitId must come before init, because init builds the wrapper
 * only when a usable id is set; changeAdUnitId rebuilds the wrapper for a new id. Failed loads and
 * failed displays retry with exponential backoff on the global handler, while successful loads,
 * displays and hides reset the backoff. The display time it records is read by AdManager to
 * throttle interstitials.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.ads.applovin.InterstitialAdWrapper;
import app.core.AppGlobals;
import util.StringDecoder;

import java.util.Date;

public class InterstitialManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final InterstitialManager INSTANCE = new InterstitialManager();

    /**
     * Static and shared, it is set on each successful show and reported by every callback. Load
     * events therefore carry the previously shown placement, or the initial value if nothing has
     * been shown yet.
     */
    public static String currentPlacement = "";

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    private InterstitialManager() {

    }

    private InterstitialAdWrapper ad;

    /**
     * Milliseconds since the epoch of the last display or hide; 0 until either happens.
     */
    private long lastDisplayTime = 0;

    private AdListener listener = null;

    private String adUnitId = "";
    /**
     * Backoff exponent used by scheduleRetry. It ranges from 0 to 10 and returns to 0 after a
     * load, display or hide.
     */
    private int retryAttempt = 0;

    public InterstitialManager init(Activity activity) {
        createAd(activity);
        return this;
    }

    /**
     * The placement argument is unused; readiness depends only on a wrapper existing and reporting
     * ready.
     */
    public boolean hasInterstitialAd(String placement) {
        if (ad == null) {
            return false;
        }

        if (ad.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * When no ad is ready, this does nothing and leaves currentPlacement unchanged.
     */
    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            InterstitialManager.currentPlacement = placement;
            ad.showAd(placement);
        }
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void updateLastDisplayTime() {
        lastDisplayTime = new Date().getTime();
    }

    public InterstitialManager setListener(AdListener listener) {
        this.listener = listener;

        return this;
    }

    public InterstitialManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Ignores empty or unchanged ids. Otherwise it stores the new id and builds a fresh wrapper
     * with the global activity, which starts a new load; the previous wrapper is simply replaced
     * in the field.
     */
    public InterstitialManager changeAdUnitId(String newId) {

        if (TextUtils.isEmpty(newId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(newId, adUnitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        adUnitId = newId;

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        createAd(AppGlobals.getActivity());
        return this;
    }

    /**
     * Returns without touching ad when the id is empty or equals a fixed rejected id, so any
     * earlier wrapper stays in place.
     */
    private void createAd(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        ad = new InterstitialAdWrapper(adUnitId, activity);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

                if (listener != null) {
                    listener.onAdLoaded(InterstitialManager.currentPlacement);
                }

                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());

                if (listener != null) {
                    listener.onAdLoadFailed(InterstitialManager.currentPlacement);
                }

                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

                if (listener != null) {
                    listener.onAdDisplayed(InterstitialManager.currentPlacement);
                }

                // Both display and hide stamp the time, so the throttle interval effectively
                // counts from when the ad was closed.
                updateLastDisplayTime();

                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd advInfo) {

                resetRetryCount();

                // 重新加载
                if (InterstitialManager.this.ad != null) {
                    // Reloads right after closing so the next show has an ad ready. It uses the
                    // current field, which may by now hold a wrapper built by changeAdUnitId.
                    InterstitialManager.this.ad.loadAd();
                }

                if (listener != null) {
                    listener.onAdHidden(InterstitialManager.currentPlacement);
                }

                updateLastDisplayTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

                if (listener != null) {
                    listener.onAdClicked(InterstitialManager.currentPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                // Display failures use the same backoff and reload the wrapper after the delay.
                scheduleRetry();
            }
        });

        ad.loadAd();
    }

    // Exponential backoff: retries after 2^attempt seconds, attempt capped at 9
    private void scheduleRetry() {

        // The clamp caps the delay at 2^9 seconds. Example: the first three failures wait 1, 2 and
        // 4 seconds, and from the tenth failure on, every wait is 512 seconds.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }

        int delayMillis = (int) Math.pow(2.0, retryAttempt) * 1000;
        // The same shared runnable is posted each time, and it reloads whichever wrapper is
        // current when it fires.
        AppGlobals.getHandler().postDelayed(retryRunnable, delayMillis);

        retryAttempt++;
    }

    private void resetRetryCount() {
        this.retryAttempt = 0;
    }

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the reload when no wrapper has ever been created.
            if (ad != null) {
                ad.loadAd();
            }
        }
    };
}
