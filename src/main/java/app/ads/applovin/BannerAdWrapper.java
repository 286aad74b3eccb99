package app.ads.applovin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import util.StringDecoder;

/**
 * Wraps one MaxAdView for a single ad unit. The constructor installs an ad listener and a revenue
 * listener that forward each callback to an optional listener set later; display, click and
 * revenue are also logged through AdRevenueTracker. Auto-refresh follows whether the view has a
 * parent. After each load, refresh is stopped when the view is detached and restarted when it is
 * attached and was stopped. addToLayout attaches the view, and recycle stops refresh and detaches
 * it so the wrapper can be placed again.
 */
public class BannerAdWrapper {

    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    private MaxAdView adView = null;
    /**
     * Starts true and changes only through startAutoRefresh and stopAutoRefresh. onAdLoaded reads
     * it so it restarts refresh only when refresh is off.
     */
    private boolean autoRefreshOn = true;

    public BannerAdWrapper(String adUnit, Activity activity) {

        adView = new MaxAdView(adUnit, activity);

        // Registered once here, so swapping the listener with setListener takes effect without
        // touching the MaxAdView.
        adView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (listener != null)
                    listener.onAdExpanded(maxAd);
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (listener != null)
                    listener.onAdCollapsed(maxAd);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {

                // A load that completes while the view has no parent stops refresh, so it does not
                // keep loading while detached. A load on an attached view restarts refresh only if
                // an earlier call stopped it.
                if (isVisible() == false) {
                    stopAutoRefresh();
                } else if (autoRefreshOn == false) {
                    startAutoRefresh();
                }

                if (listener != null)
                    listener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (listener != null)
                    listener.onAdLoadFailed(adUnitId, maxError);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null)
                    listener.onAdDisplayed(maxAd);
                // Logging runs after forwarding and whether or not a listener is set.
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null)
                    listener.onAdHidden(maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null)
                    listener.onAdClicked(maxAd);
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null)
                    listener.onAdDisplayFailed(maxAd, maxError);
            }

        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null)
                    revenueListener.onAdRevenuePaid(maxAd);
                AdRevenueTracker.logAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * width and height become FrameLayout.LayoutParams values, so either pixel sizes or the
     * MATCH_PARENT/WRAP_CONTENT constants. Android rejects adding a view that already has a
     * parent, so call recycle before moving it to another layout.
     */
    public void addToLayout(FrameLayout layout, int width, int height) {
        layout.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Counts any parent as visible. It does not check the view's visibility flag or window
     * attachment, and any exception while checking counts as not visible.
     */
    private boolean isVisible() {
        boolean visible = false;

        if (adView != null)
            try {
                if (adView.getParent() != null)
                    visible = true;
            } catch (Exception e) {
            }

        return visible;
    }

    public void loadAd() {
        if (adView != null)
            adView.loadAd();
    }

    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshOn = false;
        }
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshOn = true;
        }
    }

    public void clean() {
    }

    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    /**
     * Stops refresh, then removes the view from its parent; a parent that is not a ViewGroup, or
     * any other exception, is ignored. The MaxAdView and both listeners are kept, so addToLayout
     * can reuse the wrapper.
     */
    public void recycle() {
        stopAutoRefresh();

        if (adView != null)
            try {
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            } catch (Exception e) {
            }

    }

}
