package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxReward;

/**
 * Part of the stand-in for AppLovin MAX (not available here): the ad behind MaxInterstitialAd, MaxRewardedAd and
 * MaxAdView. A load is answered on the main looper: loaded when the device has a network connection, failed when
 * it has none. Showing a loaded ad reports it displayed and its revenue (none) paid, then rewarded for a rewarded
 * ad, then hidden; showing an ad that is not loaded reports a display failure.
 */
class StandInAd implements MaxAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private String placement = "";
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    boolean ready;

    StandInAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    void load() {
        main.post(() -> {
            NetworkInfo network = context.getApplicationContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, () -> "no network connection");
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(this);
            loaded();
        });
    }

    /** Called after a load succeeded. */
    void loaded() {
    }

    void show(String placement) {
        main.post(() -> {
            if (!ready) {
                if (listener != null) listener.onAdDisplayFailed(this, () -> "no ad loaded");
                return;
            }
            ready = false;
            this.placement = placement == null ? "" : placement;
            displayed();
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward() {
                });
            }
            if (listener != null) listener.onAdHidden(this);
        });
    }

    void displayed() {
        if (listener != null) listener.onAdDisplayed(this);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        // A fixed name here; AppLovin MAX gives the name of the network that served the ad.
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        return placement;
    }

    @Override
    public double getRevenue() {
        return 0;
    }
}
