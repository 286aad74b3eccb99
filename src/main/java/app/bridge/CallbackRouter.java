/*
 * Routes SDK callbacks to a replaceable LogCallbacks delegate and keeps the values the delegate
 * refused so they can be sent again. Every boolean callback except isAllowed stores its argument
 * in RouterState when the delegate returns false. onNetOptEnabled and isValidKey record their
 * argument whatever the delegate answers. Once ActivityTracker has an activity, flushPending syncs
 * SDK config, reports success, the net-opt flag and the channel, then replays each stored value
 * through the same methods, which store it again if it is refused. Without an activity it reports
 * init failure instead.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import app.device.TrackerFacade;
import app.sdk.SdkFacade;

import com.appsflyer.ExpiringItem;
import com.appsflyer.OrderItem;
import com.appsflyer.ProductItem;

import java.util.List;

import util.StringDecoder;

public class CallbackRouter implements LogCallbacks {
    private static CallbackRouter instance = new CallbackRouter();
    /**
     * Starts as LogcatCallbacks so callbacks arriving before ActivityTracker.attach still have a
     * receiver; attach swaps in the app's callbacks through setDelegate.
     */
    private LogCallbacks delegate = new LogcatCallbacks();
    private final String TAG = StringDecoder.decode(new byte[] {}, "");
    /**
     * Holds one slot per kind of refused value. A second refusal of the same kind overwrites the
     * first, so only the latest value of each kind is kept.
     */
    private final RouterState state = new RouterState();

    /**
     * netOptEnabled and userId hold the last values passed to onNetOptEnabled and isValidKey.
     * flushPending does not replay them; it sends fresh values from SdkFacade instead.
     */
    public static class RouterState {
        List<ProductItem> pendingInAppProducts = null;
        List<OrderItem> pendingPaidOrders = null;
        List<ProductItem> pendingSubscriptionProducts = null;
        List<ExpiringItem> pendingOwnedItems = null;
        String pendingKey = null;
        String pendingSecret = null;
        String pendingToken = null;
        String pendingUrl = null;
        String pendingAdEvent = null;
        boolean netOptEnabled;
        String userId;
    }

    private CallbackRouter() {
        // Empty constructor - delegate is already initialized
    }

    public static CallbackRouter getInstance() {
        return instance;
    }

    /**
     * Affects only later calls. Values already pending are not resent until flushPending runs.
     */
    public void setDelegate(LogCallbacks cb) {
        delegate = cb;
    }

    @Override
    public void onInitSuccess() {
        delegate.onInitSuccess();
    }

    @Override
    public void onInitFailed(String message) {
        delegate.onInitFailed(message);
    }

    @Override
    public boolean onNetOptEnabled(boolean enabled) {
        // Stored before the delegate runs, so the value is kept even if the delegate throws.
        state.netOptEnabled = enabled;
        return delegate.onNetOptEnabled(enabled);
    }

    @Override
    public boolean isValidKey(String userId) {
        state.userId = userId;
        return delegate.isValidKey(userId);
    }

    /**
     * Ad display, click, close and reward events are passed straight through and never stored, so
     * any that reach the default delegate before attach are not replayed.
     */
    @Override
    public void onRewardedVideoAdDisplayed(String adUnitId) {
        delegate.onRewardedVideoAdDisplayed(adUnitId);
    }

    @Override
    public void onRewardedVideoAdClosed(String adUnitId) {
        delegate.onRewardedVideoAdClosed(adUnitId);
    }


    @Override
    public void onRewardedVideoAdClicked(String adUnitId) {
        delegate.onRewardedVideoAdClicked(adUnitId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String adUnitId) {
        delegate.onRewardedVideoAdRewarded(adUnitId);
    }

    @Override
    public void onInterstitialAdClicked(String adUnitId) {
        delegate.onInterstitialAdClicked(adUnitId);
    }

    @Override
    public void onInterstitialAdDisplayed(String adUnitId) {
        delegate.onInterstitialAdDisplayed(adUnitId);
    }

    @Override
    public void onInterstitialAdClosed(String adUnitId) {
        delegate.onInterstitialAdClosed(adUnitId);
    }

    @Override
    public void onBannerAdClicked(String adUnitId) {
        delegate.onBannerAdClicked(adUnitId);
    }

    @Override
    public void onBannerAdDisplayed(String adUnitId) {
        delegate.onBannerAdDisplayed(adUnitId);
    }

    @Override
    public void onBannerAdClosed(String adUnitId) {
        delegate.onBannerAdClosed(adUnitId);
    }

    @Override
    public boolean onInAppProducts(List<ProductItem> products) {
        // Example: if the delegate returns false for a list of three products, that list is kept
        // and false goes back to the caller; a later refused list replaces it.
        if (!delegate.onInAppProducts(products)) {
            state.pendingInAppProducts = products;
            return false;
        }
        return true;
    }

   @Override
    public boolean onPaidOrders(List<OrderItem> orders) {
        if (!delegate.onPaidOrders(orders)) {
            state.pendingPaidOrders = orders;
            return false;
        }
        return true;
    }

    @Override
    public boolean onSubscriptionProducts(List<ProductItem> products) {
        if (!delegate.onSubscriptionProducts(products)) {
            state.pendingSubscriptionProducts = products;
            return false;
        }
        return true;
    }

    @Override
    public boolean onOwnedItems(List<ExpiringItem> items) {
        if (!delegate.onOwnedItems(items)) {
            state.pendingOwnedItems = items;
            return false;
        }
        return true;
    }

    @Override
    public boolean isReady(String key) {
        if (!delegate.isReady(key)) {
            state.pendingKey = key;
            return false;
        }
        return true;
    }
    
    @Override
    public boolean isAllowed(String host) {
        // Unlike the other checks, a refused host is not stored, so flushPending has nothing to
        // replay for it.
        if (!delegate.isAllowed(host))
            return false;
        return true;
    }

    @Override
    public boolean isEnabled(String secret) {
        if (!delegate.isEnabled(secret)) {
            state.pendingSecret = secret;
            return false;
        }
        return true;
    }

    @Override
    public boolean isSupported(String token) {
        if (!delegate.isSupported(token)) {
            state.pendingToken = token;
            return false;
        }
        return true;
    }

    @Override
    public boolean isConfigured(String url) {
        if (!delegate.isConfigured(url)) {
            state.pendingUrl = url;
            return false;
        }
        return true;
    }

    @Override
    public boolean onAdEvent(String event) {
        if (!delegate.onAdEvent(event)) {
            state.pendingAdEvent = event;
            return false;
        }
        return true;
    }


    // Re-sends the values that the delegate did not accept earlier; one it refuses again stays pending
    public void flushPending() {
        // hasActivity stays true once attach has run, so after attach every flush takes this
        // branch.
        if (ActivityTracker.getInstance().hasActivity) {
            Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

            // The sync runs before the success callback and before the net-opt flag and channel
            // are read below.
            SdkFacade.getInstance().syncConfig();
            // Goes through the router, so it reaches whichever delegate attach installed.
            getInstance().onInitSuccess();

            boolean netOptEnabled = SdkFacade.getInstance().isNetOptEnabled();
            // The event value is one of two decoded strings, chosen by netOptEnabled.
            TrackerFacade.trackEventWithValueAndFlag(StringDecoder.decode(new byte[] {}, ""), netOptEnabled ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), true);

            onNetOptEnabled(netOptEnabled);

            // A null or empty channel skips isValidKey, so state.userId keeps its earlier value.
            if (!TextUtils.isEmpty(SdkFacade.getInstance().getChannel())) {
                isValidKey(SdkFacade.getInstance().getChannel());
            }

            if (state.pendingInAppProducts != null) {
                List<ProductItem> products = state.pendingInAppProducts;
                // The slot is cleared before the call, so a refusal inside onInAppProducts stores
                // the list again rather than having it wiped afterwards. Each slot below uses the
                // same take-then-clear step.
                state.pendingInAppProducts = null;
                onInAppProducts(products);
            }

            if (state.pendingPaidOrders != null) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

                List<OrderItem> orders = state.pendingPaidOrders;
                state.pendingPaidOrders = null;
                onPaidOrders(orders);
            }

            if (state.pendingSubscriptionProducts != null) {
                List<ProductItem> products = state.pendingSubscriptionProducts;
                state.pendingSubscriptionProducts = null;
                onSubscriptionProducts(products);
            }

            if (state.pendingOwnedItems != null) {
                List<ExpiringItem> items = state.pendingOwnedItems;
                state.pendingOwnedItems = null;
                onOwnedItems(items);
            }

            if (state.pendingKey != null) {
                String key = state.pendingKey;
                state.pendingKey = null;
                isReady(key);
            }

            if (state.pendingSecret != null) {
                String secret = state.pendingSecret;
                state.pendingSecret = null;
                isEnabled(secret);
            }

            if (state.pendingToken != null) {
                String token = state.pendingToken;
                state.pendingToken = null;
                isSupported(token);
            }

            if (state.pendingUrl != null) {
                String url = state.pendingUrl;
                state.pendingUrl = null;
                isConfigured(url);
            }

            if (state.pendingAdEvent != null) {
                String event = state.pendingAdEvent;
                state.pendingAdEvent = null;
                onAdEvent(event);
            }
        }
        else {
            // Nothing is replayed here. Pending values stay stored for a later flush that finds an
            // activity.
            getInstance().onInitFailed(StringDecoder.decode(new byte[] {}, ""));
        }
    }
}
