/*
 * Manages one shared banner ad view for the app through a singleton. Callers set the unit id and
 * the listener, then call attach with an activity and a container, which starts a load.
 * showBannerAd later adds the loaded view at the bottom edge and starts auto-refresh. The view
 * lives in a static field, so it outlives activities; it is recycled when a different activity
 * attaches, when a reload is asked for or when the unit id changes. A failed load sets a flag that
 * turns the next show into a reload.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.ads.applovin.BannerAdWrapper;
import app.core.AppGlobals;
import util.StringDecoder;

public class BannerAds {

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private Activity activity = null;
    /**
     * Static, so the same view survives across attach calls; null means no banner exists yet and
     * loadAd will build one.
     */
    private static BannerAdWrapper bannerView;

    private ViewGroup bannerContainer = null;
    private AdListener listener = null;
    private String adUnitId = "";
    /**
     * Set by the load-failure callback and cleared at each load attempt; while it is true,
     * showBannerAd reloads instead of showing.
     */
    private boolean loadFailed = false;

    private static final BannerAds instance;

    static {
        instance = new BannerAds();
    }

    public static BannerAds getInstance() {
        return instance;
    }

    private BannerAds() {
    }

    /**
     * Banner size in pixels, computed in attach: the full screen width, and a height of width /
     * 6.4. For example, a width of 1080 gives a height of 168 after truncation.
     */
    private int width, height;

    /**
     * Call setAdUnitId first, because loadAd gives up on an empty id; the size is set after the
     * load starts but before any show can use it.
     */
    public void attach(Activity activity, ViewGroup bannerContainer) {
        if (bannerView != null && this.activity != activity) {
            // the banner was made for another activity: take it out of that layout and make a new one
            bannerView.recycle();
            bannerView = null;
        }
        this.activity = activity;
        this.bannerContainer = bannerContainer;

        loadAd();

        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = (int) (width / 6.4f);
    }

    /**
     * Builds and loads a new banner only when none exists. With an existing banner it only clears
     * the failure flag and returns, so repeated attach calls do not restart loading.
     */
    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return;
        }

        loadFailed = false;

        if (bannerView != null) {
            return;
        }
        bannerView = new BannerAdWrapper(adUnitId, activity);
        // Forwards display, hide, load, click and load-failure events with an empty placement;
        // display failure, expand and collapse do nothing.
        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Marks the failure so that the next showBannerAd recycles this view and loads
                // again.
                loadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });
        bannerView.loadAd();
    }

    private boolean isAvailable() {
        return activity != null;
    }

    /**
     * A show after a failed load only starts a reload, so the caller must call again once
     * onAdLoaded fires.
     */
    public void showBannerAd(int position) {
        if (loadFailed) {
            reloadBanner(); return;
        }
        if (bannerView == null || !isAvailable()) {
            return;
        }
        // A view that already has a parent is on screen; adding it again would throw
        // IllegalStateException, so the method returns here.
        if (bannerView.getView().getParent() != null) {
            return;
        }

        // FrameLayout and RelativeLayout containers get bottom-aligned params of their own type.
        // Any other container, or no container, falls back to adding the view over the activity's
        // content, centered at the bottom.
        if (bannerContainer != null) {
            if (bannerContainer instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                bannerContainer.addView(bannerView.getView(), params);
            } else if (bannerContainer instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerContainer.addView(bannerView.getView(), params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.bottomMargin = 0;
                params.gravity = Gravity.CENTER | Gravity.BOTTOM;

                activity.addContentView(bannerView.getView(), params);
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;

            activity.addContentView(bannerView.getView(), params);
        }

        bannerView.startAutoRefresh();
    }

    /**
     * Recycles any existing view even without an activity, but builds a new one only once an
     * activity is attached.
     */
    public void reloadBanner() {
        if (bannerView != null) {
            bannerView.recycle();
            bannerView = null;
        }
        if (isAvailable()) {
            loadAd();
        }
    }

    public BannerAds setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only stores the id, which takes effect at the next load; changeAdUnitId also triggers a
     * reload.
     */
    public BannerAds setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Ignores an empty id or one equal to the current id. Otherwise it stores the id and posts
     * reloadBanner to the handler, so the old view is recycled and a new one loads when that
     * handler runs the task.
     */
    public BannerAds changeAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "")); return this;
        }
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "")); return this;
        }
        this.adUnitId = adUnitId;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                reloadBanner();
            }
        });
        return this;
    }
}
