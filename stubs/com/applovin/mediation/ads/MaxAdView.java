package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's banner view MaxAdView (not available here): it loads like StandInAd, reports its
 * loaded ad displayed (and its revenue paid) while the view is on screen and hidden when it leaves the screen.
 * It serves no further ads on a timer, so auto-refresh has nothing to start or stop.
 */
public class MaxAdView extends FrameLayout {
    private final StandInAd ad;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new StandInAd(adUnitId, context) {
            @Override
            void loaded() {
                if (isAttachedToWindow()) displayed();
            }
        };
    }

    public void setListener(MaxAdViewAdListener listener) {
        ad.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.revenueListener = listener;
    }

    public void loadAd() {
        ad.load();
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.ready) ad.displayed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ad.ready && ad.listener != null) ad.listener.onAdHidden(ad);
    }
}
