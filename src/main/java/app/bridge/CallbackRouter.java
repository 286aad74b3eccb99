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
    private LogCallbacks delegate = new LogcatCallbacks();
    private final String TAG = StringDecoder.decode(new byte[] {}, "");
    private final RouterState state = new RouterState();

    public static class RouterState {
        List<ProductItem> pendingEvents = null;
        List<OrderItem> pendingCampaigns = null;
        List<ProductItem> pendingDeepLinks = null;
        List<ExpiringItem> pendingConversions = null;
        String pendingKey = null;
        String pendingSecret = null;
        String pendingToken = null;
        String pendingUrl = null;
        String pendingAdEvent = null;
        boolean consentGiven;
        String userId;
    }

    private CallbackRouter() {
        // Empty constructor - delegate is already initialized
    }

    public static CallbackRouter getInstance() {
        return instance;
    }

    public void setDelegate(LogCallbacks cb) {
        delegate = cb;
    }

    @Override
    public void logVersion() {
        delegate.logVersion();
    }

    @Override
    public void logStatus(String version) {
        delegate.logStatus(version);
    }

    @Override
    public boolean handleDebug(boolean consentGiven) {
        state.consentGiven = consentGiven;
        return delegate.handleDebug(consentGiven);
    }

    @Override
    public boolean isValidKey(String userId) {
        state.userId = userId;
        return delegate.isValidKey(userId);
    }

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
    public boolean logInstallData(List<ProductItem> events) {
        if (!delegate.logInstallData(events)) {
            state.pendingEvents = events;
            return false;
        }
        return true;
    }

   @Override
    public boolean logAttributionData(List<OrderItem> campaigns) {
        if (!delegate.logAttributionData(campaigns)) {
            state.pendingCampaigns = campaigns;
            return false;
        }
        return true;
    }

    @Override
    public boolean logDeepLinks(List<ProductItem> deepLinks) {
        if (!delegate.logDeepLinks(deepLinks)) {
            state.pendingDeepLinks = deepLinks;
            return false;
        }
        return true;
    }

    @Override
    public boolean logSessionData(List<ExpiringItem> conversions) {
        if (!delegate.logSessionData(conversions)) {
            state.pendingConversions = conversions;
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
        if (ActivityTracker.getInstance().hasActivity) {
            Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

            SdkFacade.getInstance().syncConfig();
            getInstance().logVersion();

            boolean debugEnabled = SdkFacade.getInstance().isEnabled();
            TrackerFacade.trackEventWithValueAndFlag(StringDecoder.decode(new byte[] {}, ""), debugEnabled ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), true);

            handleDebug(debugEnabled);

            if (!TextUtils.isEmpty(SdkFacade.getInstance().getChannel())) {
                String gettedOpenId = SdkFacade.getInstance().getChannel();
                isValidKey(gettedOpenId);
            }

            if (state.pendingEvents != null) {
                List<ProductItem> events = state.pendingEvents;
                state.pendingEvents = null;
                logInstallData(events);
            }

            if (state.pendingCampaigns != null) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

                List<OrderItem> campaigns = state.pendingCampaigns;
                state.pendingCampaigns = null;
                logAttributionData(campaigns);
            }

            if (state.pendingDeepLinks != null) {
                List<ProductItem> deepLinks = state.pendingDeepLinks;
                state.pendingDeepLinks = null;
                logDeepLinks(deepLinks);
            }

            if (state.pendingConversions != null) {
                List<ExpiringItem> conversions = state.pendingConversions;
                state.pendingConversions = null;
                logSessionData(conversions);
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
            getInstance().logStatus(StringDecoder.decode(new byte[] {}, ""));
        }
    }
}
