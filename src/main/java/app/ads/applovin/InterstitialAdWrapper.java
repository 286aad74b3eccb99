/*
 * Wraps MaxInterstitialAd so the app can attach its own listeners while display, hide, click and
 * revenue callbacks are also logged through AdRevenueTracker. The constructor installs fixed SDK
 * listeners once. These forward to whichever adListener or revenueListener is set when each
 * callback fires, so the setters work before or after loadAd. Load failures and display failures
 * are forwarded but not logged.
 */
package app.ads.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import util.StringDecoder;

public class InterstitialAdWrapper {
    private MaxInterstitialAd interstitialAd;
    private MaxAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // Each callback checks for a null listener when it fires, not when it is installed, and
        // calls the app's listener before any tracking.
        interstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(MaxAd ad) {
                if (adListener!=null) 
                    adListener.onAdLoaded(ad);
            }
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener!=null) 
                    adListener.onAdLoadFailed(adUnitId, error);
            }
            @Override public void onAdDisplayed(MaxAd ad) {
                if (adListener!=null) 
                    adListener.onAdDisplayed(ad);
                // Logging runs even with no app listener set. An exception thrown by the app's
                // listener would skip this call.
                AdRevenueTracker.logAdEvent(StringDecoder.d(new byte[]{}, ""), StringDecoder.d(new byte[]{}, ""), ad);
            }
            @Override public void onAdHidden(MaxAd ad) {
                if (adListener!=null) 
                    adListener.onAdHidden(ad);
                AdRevenueTracker.logAdEvent(StringDecoder.d(new byte[]{}, ""), StringDecoder.d(new byte[]{}, ""), ad);
            }
            @Override public void onAdClicked(MaxAd ad) {
                if (adListener!=null) 
                    adListener.onAdClicked(ad);
                AdRevenueTracker.logAdEvent(StringDecoder.d(new byte[]{}, ""), StringDecoder.d(new byte[]{}, ""), ad);
            }
            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener!=null) 
                    adListener.onAdDisplayFailed(ad, error);
            }
        });
        // Revenue events follow the same pattern: forward to the app first, then log through
        // AdRevenueTracker.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener!=null) 
                    revenueListener.onAdRevenuePaid(ad);
                AdRevenueTracker.logAdEvent(StringDecoder.d(new byte[]{}, ""), StringDecoder.d(new byte[]{}, ""), ad);
            }
        });
    }

    public boolean isReady() { return interstitialAd.isReady(); }

    public void loadAd() { interstitialAd.loadAd(); }

    public void showAd() { interstitialAd.showAd(); }

    public void showAd(String placement) { interstitialAd.showAd(placement); }

    /**
     * A new listener takes effect from the next callback. Passing null stops forwarding, but
     * tracking in the installed callbacks continues.
     */
    public void setListener(MaxAdListener listener) { this.adListener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }
}
