/*
 * Singleton through which the game's bridge reaches config, billing, tracking, timing and
 * lifecycle; most members forward one call to a manager singleton. The stateful part is startup:
 * the first onActivityCreated requests the server config through ApiClient and registers a network
 * callback, and onConfig then feeds the answer, or null, to ConfigManager, RemoteConfigManager and
 * NetOptManager. Lifecycle events are published on the eventbus bus, and markStageStart must come
 * before reportStageDuration for the reported duration to mean anything.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiClient;
import app.billing2.BillingManager;
import app.billing2.ServerClock;
import app.billing3.BillingFacade;
import app.callback.ResultCallback;
import app.device.TrackerFacade;
import app.model.AdConfigResponse;
import app.model.AdsListResponse.AdsWrapper;
import app.results.Pair;
import app.settings.ConfigManager;
import app.settings.NetOptManager;
import app.settings.RemoteConfigManager;
import eventbus.AltHubEvents;
import eventbus.EventBus;
import util.StringDecoder;

import com.appsflyer.JsonHelper;

import org.json.JSONObject;

/**
 * The SDK's facade behind SdkBridge, ActivityTracker, CallbackRouter, SocketClient and ads.AdManager: each member
 * hands on to the part that does the work.
 */
public class SdkFacade {
    private static final SdkFacade INSTANCE = new SdkFacade();

    /** Minimum seconds between two interstitials (no remote-config key for it is known). */
    public float minInterstitialInterval = 0.0f;

    /**
     * Set by the first onActivityCreated, so the config request and the network callback
     * registration happen only once per run.
     */
    private boolean started;

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    /** Share of users (0..1) shown an interstitial when the game asks for one. */
    public float getSampleRate() {
        return RemoteConfigManager.getInstance().getSamplingRate();
    }

    public float getMinInterstitialInterval() {
        return minInterstitialInterval;
    }

    /** Brings the config up to date (from its cache) before CallbackRouter re-sends what its delegate missed. */
    public void syncConfig() {
        RemoteConfigManager.getInstance().getRemoteConfig();
        RemoteConfigManager.getInstance().getChannelConfig();
    }

    /** Whether network optimisation is on. */
    public boolean isNetOptEnabled() {
        return NetOptManager.getInstance().isNetOptEnabled();
    }

    /** The channel the game was installed from. */
    public String getChannel() {
        // Read from ConfigManager.getAppId, which this facade exposes as the channel.
        return ConfigManager.getInstance().getAppId();
    }

    public String getIpCountryCode() {
        return ConfigManager.getInstance().getCustomerId();
    }

    /** The game server's time in milliseconds. */
    public long getTimestamp() {
        // Device wall-clock milliseconds through ServerClock, with no server offset applied.
        return ServerClock.getInstance().getElapsedTime();
    }

    public boolean isBillingInitSuccess() {
        // This asks app.billing2.BillingManager, while queryBillingPurchases goes through
        // BillingFacade to BillingManager2.
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    public void launchBillingFlow(String productId) {
        BillingManager.getInstance().launchBillingFlow(productId);
    }

    public void consumeBillingIapPurchase(String purchaseToken) {
        BillingManager.getInstance().consumeBillingIapPurchase(purchaseToken);
    }

    /** Looks the purchases up again: each goes to the server for verification. */
    public void queryBillingPurchases() {
        BillingFacade.restorePurchases();
    }

    /** Order history: asks the server at the path; its answer goes out as a server response (order statuses). */
    public void orderHistory(String path) {
        request(path);
    }

    /** Order state update: sent to the server at the path; its answer goes out as a server response. */
    public void updateOrderState(String path) {
        request(path);
    }

    /**
     * Shared by orderHistory and updateOrderState: posts an empty map body to the path and
     * publishes the answer as AltHubEvents.RESPONSE, with the path as the pair's name.
     */
    private void request(String path) {
        // If the request cannot be built, request returns false, which is ignored here, so nothing
        // is published.
        ApiClient.getInstance().request(path, new HashMap<String, Object>(), new ResultCallback() {
            @Override
            public void onResult(Pair pair) {
                // A failed call or a non-2xx answer arrives as null text and is dropped, so
                // subscribers hear nothing.
                if (pair.text != null) EventBus.getInstance().publish(AltHubEvents.RESPONSE, pair);
            }
        });
    }

    /** The pMax config ids the game asks for. */
    public void pMaxGetConfig(List<Integer> ids) {
        Map<String, Object> params = new HashMap<>();
        // Only tracked as an analytics event; TrackerFacade stringifies the list, so [1, 2]
        // becomes "[1, 2]".
        params.put("ids", ids);
        TrackerFacade.trackEventWithParamsAndFlag("pmax_get_config", params, true);
    }

    public void pMaxCreate(int channel, String id, String store) {
        // Tracked only, with numbers stringified, so channel 3 becomes "3"; nothing is sent to the
        // game server.
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("id", id);
        params.put("store", store);
        TrackerFacade.trackEventWithParamsAndFlag("pmax_create", params, true);
    }

    /** A stuff creation: its category and product. */
    public void stuffCreate(int categoryId, String productId) {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("product_id", productId);
        TrackerFacade.trackEventWithParamsAndFlag("stuff_create", params, true);
    }

    public boolean getEnableFunc(String key) {
        return RemoteConfigManager.getInstance().getEnableFunc(key);
    }

    public boolean getBooleanValue(String key, boolean def) {
        return RemoteConfigManager.getInstance().getBooleanValue(key, def);
    }

    public float getNumberValue(String key, float def) {
        return RemoteConfigManager.getInstance().getNumberValue(key, def);
    }

    public String getStringValue(String key, String def) {
        return RemoteConfigManager.getInstance().getStringValue(key, def);
    }

    /**
     * The SDK started: tell the bus; the first time, ask the game server for the config and tell the bus each
     * network change from now on.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Published on every call, before the once-only guard, so each activity creation is
        // announced even after startup.
        EventBus.getInstance().publish(AltHubEvents.START, null);
        if (started) return;
        started = true;
        boolean asked = ApiClient.getInstance().request(StringDecoder.decode(new byte[]{}, ""),
                new HashMap<String, Object>(), new ResultCallback() {
                    @Override
                    public void onResult(Pair pair) {
                        // Runs on the SDK handler; pair.text is null after a network failure or a
                        // non-2xx answer.
                        onConfig(pair.text);
                    }
                });
        // request returns false only when the call could not be built; onConfig then runs at once
        // with null, so NetOptManager still refreshes.
        if (!asked) onConfig(null);
        ConnectivityManager manager =
                (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service no network callback is registered, though the config request has
        // already been sent.
        if (manager == null) return;
        // onAvailable publishes true and onLost publishes false on NETWORK_CHANGED, directly from
        // the system callback rather than through the SDK handler.
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                EventBus.getInstance().publish(AltHubEvents.NETWORK_CHANGED, true);
            }

            @Override
            public void onLost(Network network) {
                EventBus.getInstance().publish(AltHubEvents.NETWORK_CHANGED, false);
            }
        });
    }

    /**
     * The game server's config (null when none came): the ad config, sdk params and channel go to their managers,
     * the net-opt part to NetOptManager; without one, NetOptManager reports its stored state.
     */
    private void onConfig(String text) {
        // Stays null if parsing fails before the wrapper is read, which the last line turns into a
        // refreshNetOpt call.
        AdsWrapper wrapper = null;
        try {
            AdConfigResponse response = JsonHelper.getInstance().fromJson(text, AdConfigResponse.class);
            // Only a response with data updates ConfigManager and RemoteConfigManager, and the raw
            // text is cached before onResponse sees it.
            if (response != null && response.data != null) {
                ConfigManager.getInstance().setConfig(response.data);
                RemoteConfigManager.getInstance().cacheJson(text);
                RemoteConfigManager.getInstance().onResponse(response);
            }
            // The same text is parsed a second time as an AdsWrapper, which reads only the adsSpec
            // part.
            wrapper = JsonHelper.getInstance().fromJson(text, AdsWrapper.class);
            if (wrapper != null) {
                // Throws when the text is not a JSON object; the catch absorbs it and both
                // NetOptManager updates below are skipped.
                JSONObject json = new JSONObject(text);
                NetOptManager.getInstance().onRootConfig(wrapper, json);
                if (wrapper.adsSpec != null) {
                    NetOptManager.getInstance().updateNetOptConfig(wrapper.adsSpec, json.getJSONObject("adsSpec"));
                }
            }
        } catch (Exception e) {
            // A failure part-way keeps whatever earlier steps already applied; for example,
            // ConfigManager may be updated while NetOptManager is not.
            e.printStackTrace();
        }
        // Runs when no answer came, when the answer had no adsSpec, or when parsing failed before
        // the wrapper was read; a null text leaves wrapper null whether parsing returns null or
        // throws.
        if (wrapper == null || wrapper.adsSpec == null) NetOptManager.getInstance().refreshNetOpt();
    }

    /**
     * Every resume and pause publishes again with a null payload; nothing is counted or
     * deduplicated.
     */
    public void onActivityResumed(Activity activity) {
        EventBus.getInstance().publish(AltHubEvents.APP_FOREGROUND, null);
    }

    public void onActivityPaused(Activity activity) {
        EventBus.getInstance().publish(AltHubEvents.APP_BACKGROUND, null);
    }

    /**
     * Does nothing; the network callback and the started flag survive activity recreation.
     */
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 0 until markStageStart runs; a report before that measures from elapsedRealtime zero, that
     * is, time since boot.
     */
    private long stageStart;

    /** Marks when the server connection started. */
    public void markStageStart() {
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes, unlike
        // ServerClock.
        stageStart = SystemClock.elapsedRealtime();
    }

    /** Reports how long the server connection took since markStageStart. */
    public void reportStageDuration() {
        // Sent as the millisecond difference in text, so a start of 10000 and a now of 12500 give
        // "2500"; the start is not reset, so a second report measures from the same start.
        TrackerFacade.trackEventWithValueAndFlag(EventNames.userConnSocketConnectedTime,
                String.valueOf(SystemClock.elapsedRealtime() - stageStart), true);
    }
}
