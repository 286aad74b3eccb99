package app.bridge;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import app.device.TrackerFacade;
import app.sdk.SdkFacade;
import app.util2.AnalyticsEvents;
import app.util2.AppInfo;
import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.LaunchMaskOverlay;
import app.util2.VibrationHelper;

import ads.AdManager;

import com.appsflyer.SdkGlobals;
import com.appsflyer.MediationControl;
import com.appsflyer.AnalyticsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge that exposes SDK methods to the JS layer.
 */
public class SdkBridge {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Initialize SDK state and dismiss any launch mask overlays.
     */
    public static void init(String securityCode) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ActivityTracker.getInstance().jsReady = true;

        SdkGlobals.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LaunchMaskOverlay.getInstance().dismiss();
                CallbackRouter.getInstance().flushPending();
            }
        }, 10L);
    }

    /**
     * Store the given count, then initialize SDK state.
     */
    public static void init(String appId, int reportCount, String securityCode) {
        ActivityTracker.getInstance().reportCount = reportCount;
        SdkBridge.init(securityCode);
    }

    /**
     * Called when the user logs in successfully.
     */
    public static void onLoginSuccess(String userId, String registDate) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        TrackerFacade.onLoginSuccess(userId, registDate);
    }

    /**
     * Check if a rewarded video is available.
     */
    public static boolean hasRewardedVideoAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasRewardedVideo(placementId);
    }

    /**
     * Preload a rewarded video.
     */
    public static void preLoadRewardedAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().hasRewardedVideo(placementId);
            }
        });
    }

    /**
     * Check rewarded video availability and notify JS via callback.
     */
    public static void hasRewardedVideoCallback(Object callback, String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = AdManager.getInstance().hasRewardedVideo(placementId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Show a rewarded video ad.
     */
    public static void showRewardedVideoAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(placementId);
            }
        });
    }

    /**
     * Report that the rewarded ad button was shown.
     */
    public static void rewardedAdBtnExposure(String params) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdManager.getInstance().logImpression(params);
    }

    /**
     * Show a rewarded ad immediately if one is available.
     */
    public static boolean showRewardedAdImmediate(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdManager.getInstance().logRequest(placementId);
        boolean result = AdManager.getInstance().hasRewardedVideo(placementId);
        if (result) {
            SdkGlobals.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showRewardedOrInterstitial(placementId);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Show a rewarded ad immediately and notify JS via callback.
     */
    public static void showRewardedAdCallback(Object callback, String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdManager.getInstance().logRequest(placementId);
        boolean result = AdManager.getInstance().hasRewardedVideo(placementId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
        if (result) {
            SdkGlobals.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showRewardedOrInterstitial(placementId);
                }
            });
        }
    }

    /**
     * Check if an interstitial ad is available.
     */
    public static boolean hasInterstitialAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(placementId);
    }

    /**
     * Check interstitial availability and notify JS via callback.
     */
    public static void hasInterstitialAdCallback(Object callback, String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = AdManager.getInstance().hasInterstitialAd(placementId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Show an interstitial ad.
     */
    public static void showInterstitialAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(placementId);
            }
        });
    }

    /**
     * Show a banner ad.
     */
    public static void showBannerAd(int position) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(position);
            }
        });
    }

    /**
     * Dismiss the banner ad.
     */
    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().hideBannerAd();
            }
        });
    }

    /**
     * Log an event with no attached flag.
     */
    public static void logEvent(String event) {
        logEvent(event, false);
    }

    /**
     * Log an event and print the tracking flag.
     */
    public static void logEvent(String event, boolean flag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "")
                + flag);
        if (StringDecoder.decode(new byte[]{}, "").equals(event)) {
            return;
        }
        TrackerFacade.trackEventWithCountAndFlag(event, 1, flag);
    }

    /**
     * Log an event status with no attached flag.
     */
    public static void logEventStatus(String status, String event) {
        logEventStatus(status, event, false);
    }

    /**
     * Log an event with a status and flag.
     */
    public static void logEventStatus(String status, String event, boolean flag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + event
                + StringDecoder.decode(new byte[]{}, "") + flag);
        if (StringDecoder.decode(new byte[]{}, "").equals(status)) {
            return;
        }
        TrackerFacade.trackEventWithValueAndFlag(status, event, flag);
    }

    /**
     * Log an event with a json string and no flag.
     */
    public static void logEventNormal(String key, String value) {
        logEventNormal(key, value, false);
    }

    /**
     * Log an event with a json string and flag.
     */
    public static void logEventNormal(String key, String value, boolean flag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + flag);
        if (TextUtils.isEmpty(value)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try {
            TrackerFacade.trackEventJsonStringWithFlag(key, value, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log an event with a parameter map and no flag.
     */
    public static void logEventNormal(String key, Map<String, Object> value) {
        logEventNormal(key, value, false);
    }

    /**
     * Log an event with a parameter map and flag.
     */
    public static void logEventNormal(String key, Map<String, Object> value, boolean flag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + flag);
        TrackerFacade.trackEventWithParamsAndFlag(key, value, flag);
    }

    /**
     * Log the requested debug flag.
     */
    public static void setLogDebug(boolean enable) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enable);
    }

    /**
     * Report an error message to reporting backend.
     */
    public static void reportError(String errorMsg) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsService.reportError(errorMsg);
    }

    /**
     * Log an event without a label.
     */
    public static void onEvent(String eventName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.onEvent(SdkGlobals.getApplication(), eventName);
            }
        });
    }

    /**
     * Log an event with a label.
     */
    public static void onEvent(String eventName, String label) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.onEvent(SdkGlobals.getApplication(), eventName, label);
            }
        });
    }

    /**
     * Log an event with map attributes.
     */
    public static void onEventMap(String eventName, String value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final Map<String, String> map = AppUtils.jsonToMap(value);
        if (map == null) return;
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.onEvent(SdkGlobals.getApplication(), eventName, map);
            }
        });
    }

    /**
     * Log an event with map attributes.
     */
    public static void onEventMap(String eventName, Map<String, String> value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (value == null) {
            return;
        }
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.onEvent(SdkGlobals.getApplication(), eventName, value);
            }
        });
    }

    /**
     * Log an event with attributes and counter value.
     */
    public static void onEventValue(String eventName, String value, int ctr) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Map<String, String> map = AppUtils.jsonToMap(value);
        if (map == null) {
            map = new HashMap<>();
        }
        onEventValue(eventName, map, ctr);
    }

    /**
     * Log an event with attributes and counter value.
     */
    public static void onEventValue(final String eventName, final Map<String, String> value, final int ctr) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (value == null) {
            return;
        }
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.onEventValue(SdkGlobals.getApplication(), eventName, value, ctr);
            }
        });
    }

    /**
     * Log a debug game message.
     */
    public static void gameLog(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * Check if IAP initialization has completed.
     */
    public static boolean isBillingInitSuccess() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return SdkFacade.getInstance().isBillingInitSuccess();
    }

    /**
     * Check IAP init status and notify JS via callback.
     */
    public static void isBillingInitSuccessCallback(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = SdkFacade.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Launch the billing flow for a product.
     */
    public static void launchBillingFlow(String productId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + productId);
        SdkFacade.getInstance().launchBillingFlow(productId);
    }

    /**
     * Consume an IAP purchase.
     */
    public static void consumeBillingIapPurchase(String purchaseToken) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + purchaseToken);
        SdkFacade.getInstance().consumeBillingIapPurchase(purchaseToken);
    }

    /**
     * Check if the device has a valid network connection.
     */
    public static boolean isNetworkAvailable() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return DeviceUtils.isNetworkConnected(SdkGlobals.getApplication());
    }

    /**
     * Check network availability and notify JS via callback.
     */
    public static void isNetworkAvailableCallback(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = DeviceUtils.isNetworkConnected(SdkGlobals.getApplication());
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Get the Android device locale language code.
     */
    public static String countryLanguageCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Configuration config = SdkGlobals.getApplication().getResources().getConfiguration();
        String language = config.locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);
        if (!TextUtils.isEmpty(language)) {
            language = language.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] split = language.split(StringDecoder.decode(new byte[]{}, ""));
            if (split.length > 2) {
                language = split[0] + StringDecoder.decode(new byte[]{}, "") + split[1];
            }
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);
        return language;
    }

    /**
     * Get the locale language code and notify JS via callback.
     */
    public static void countryLanguageCodeCallback(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String result = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Get the default locale's country code.
     */
    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String country = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + country);
        return country;
    }

    /**
     * Get the country code and notify JS via callback.
     */
    public static void countryCodeCallback(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String result = countryCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Get the IP-based country code.
     */
    public static String ipCountryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String countryCode = SdkFacade.getInstance().getIpCountryCode();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryCode);
        return countryCode;
    }

    /**
     * Get the IP country code and notify JS via callback.
     */
    public static void ipCountryCodeCallback(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String result = SdkFacade.getInstance().getIpCountryCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Get server time in millis as double (a float can't hold a millisecond timestamp).
     */
    public static double serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return SdkFacade.getInstance().getTimestamp();
    }

    /**
     * Get server time in millis as long.
     */
    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return SdkFacade.getInstance().getTimestamp();
    }

    /**
     * Get server time in millis as long and notify JS via callback.
     */
    public static void serverTimeMillisCallback(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        long result = SdkFacade.getInstance().getTimestamp();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Show the ad mediation debugger.
     */
    public static void showMediationDebugger() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            MediationControl.showMediationDebugger(ActivityTracker.getInstance().activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibrate once with the given duration and amplitude.
     */
    public static void vibrateOneShot(final int durationMs, final int amplitude) {
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateOneShot(SdkGlobals.getApplication(), durationMs, amplitude);
            }
        });
    }

    /**
     * Vibrate using a waveform pattern.
     */
    public static void vibrateWaveform(final String patternJson, final int repeat) {
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibratePatternFromJson(SdkGlobals.getApplication(), patternJson, repeat);
            }
        });
    }

    /**
     * Cancel current vibration.
     */
    public static void vibrateCancel() {
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.cancelVibration(SdkGlobals.getApplication());
            }
        });
    }

    /**
     * Parse pMax config ids and pass them to the SDK.
     */
    public static void pMaxGetConfig(String idsJson) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        List<Integer> idArray = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(idsJson);
            JSONArray jsonArray = json.getJSONArray(StringDecoder.decode(new byte[]{86, 9, 89, 2, 110, 88, 81, 21}, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                idArray.add((Integer) jsonArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkFacade.getInstance().pMaxGetConfig(idArray);
    }

    /**
     * Create a pMax placement.
     */
    public static void pMaxCreate(int channel, String id, String store) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            SdkFacade.getInstance().pMaxCreate(channel, id, store);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forward a stuff creation request to the SDK.
     */
    public static void stuffCreate(int categoryId, String productId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            SdkFacade.getInstance().stuffCreate(categoryId, productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryBillingPurchases() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().queryBillingPurchases();
    }

    /**
     * Forward an order history request to the SDK.
     */
    public static void orderHistory(String path) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().orderHistory(path);
    }

    /**
     * Forward an order state update to the SDK.
     */
    public static void updateOrderState(String path) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().updateOrderState(path);
    }

    /**
     * Open an app in the store; defaults to this app's package.
     */
    public static void openAppInPlay(String params) {
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String deepLink = params;
                if (TextUtils.isEmpty(deepLink)) {
                    deepLink = AppInfo.getPackageName(SdkGlobals.getApplication());
                }
                Activity activity = ActivityTracker.getInstance().activity;
                String channel = SdkFacade.getInstance().getChannel();
                AppUtils.openDeepLink(activity, deepLink, channel);
            }
        });
    }

    /**
     * Read a feature flag from the SDK config.
     */
    public static boolean getEnableFunc(String key) {
        return SdkFacade.getInstance().getEnableFunc(key);
    }

    /**
     * Read a boolean config value.
     */
    public static boolean getBooleanValue(String key, boolean def) {
        return SdkFacade.getInstance().getBooleanValue(key, def);
    }

    /**
     * Read a numeric config value.
     */
    public static float getNumberValue(String key, float def) {
        return SdkFacade.getInstance().getNumberValue(key, def);
    }

    /**
     * Read a string config value.
     */
    public static String getStringValue(String key, String def) {
        return SdkFacade.getInstance().getStringValue(key, def);
    }

    /**
     * Show AdFly icon ad at layout coordinates.
     */
    public static void adFlyShowIconAd(String placementId, int width, int height, int left, int top, boolean show) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().adFlyShowIconAd(placementId, width, height, left, top, show);
            }
        });
    }

    /**
     * Hide AdFly icon ad.
     */
    public static void adFlyHideIconAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().adFlyHideIconAd(placementId);
            }
        });
    }

    /**
     * Load an OkSpin icon ad.
     */
    public static void okSpinLoadIconAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinLoadIconAd(placementId);
            }
        });
    }

    /**
     * Check if OkSpin icon ad is ready.
     */
    public static boolean okSpinIsIconReady(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        boolean result = AdManager.getInstance().okSpinIsIconReady(placementId);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        return result;
    }

    /**
     * Show an OkSpin icon ad.
     */
    public static void okSpinShowIconAd(String placementId, int width, int height, int left, int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    /**
     * Hide an OkSpin icon ad.
     */
    public static void okSpinHideIconAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinHideIconAd(placementId);
            }
        });
    }

    /**
     * okspin interactive 是否准备好
     */
    public static boolean okSpinIsInteractiveReady(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        return AdManager.getInstance().okSpinIsInteractiveReady(placementId);
    }

    /**
     * okspin interactive 打开互动广告
     */
    public static void okSpinOpenInteractive(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinOpenInteractive(placementId);
            }
        });
    }

    /**
     * Show flatads icon ad.
     */
    public static void flatAdsShowIconAd(String placementId, int width, int height, int left, int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().flatAdsShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    /**
     * Hide flatads icon ad.
     */
    public static void flatAdsHideIconAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().flatAdsHideIconAd(placementId);
            }
        });
    }

    /**
     * Forward a custom callback.
     */
    public static void forwardCustomCallback(String type, String name, Object callback) {
        MediationControl.forwardCustomCallback(type, name, callback);
    }
}
