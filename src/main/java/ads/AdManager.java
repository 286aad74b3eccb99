/*
 * Singleton entry point for the app's advertising. init parses a JSON adapter map, starts
 * MediationControl, RewardVideoManager, the misc icon SDK and AdMobControl, and can install a
 * network-optimization listener. setupAds then runs with an activity and banner container to bind
 * the inner app.ads.AdManager. It registers rewarded, interstitial and banner listeners that
 * forward to CallbackRouter, and sends raw ad events to both CallbackRouter and EventDispatcher.
 * onRemoteConfigReceived passes remote priority rules to the rewarded and icon SDKs, and stops
 * reacting once the rewarded rules have been applied. Many other methods delegate straight to
 * app.ads.AdManager, icon-ad calls are guarded by the icon-ads setting, and interstitial display
 * is throttled by sampling and a minimum interval.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.JsonHelper;
import com.appsflyer.SdkGlobals;
import com.appsflyer.MediationControl;
import com.appsflyer.SdkSettings;
import com.appsflyer.ad.ctrl.admob.AdMobControl;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.netopt.netopt.listener.NetOptListener;

import app.ads.RewardVideoManager;
import app.bridge.CallbackRouter;
import events.EventDispatcher;
import app.model.ConfigResponse;
import com.google.gson.reflect.TypeToken;
import app.sdk.SdkFacade;
import util.StringDecoder;
import app.util2.AppUtils;
import app.util2.DebugLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Handle SDK management and advertising
 */
public class AdManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private AdManager() {

    }

    /**
     * Set only after the rewarded priority rules reach RewardVideoManager. Once it is true, every
     * later remote config is ignored, including its other-networks list.
     */
    private boolean configSent = false;

    /**
     * Builds the adapter map from a JSON string. If that does not parse to a map, it logs and
     * returns, so nothing is initialized and no network-optimization listener is registered.
     */
    public void init(Application application) {

        String originAdapters = StringDecoder.decode(new byte[]{}, "");
        Map<String, String> adapterMap = AppUtils.jsonToMap(originAdapters);
        if (adapterMap == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // The same flag goes to MediationControl.init and decides whether the change listener
        // below is installed, so both start from the same state.
        boolean netOpt = SdkSettings.netOptEnabled();

        MediationControl.init(application, adapterMap, netOpt);

        // The SDKs are started with the same adapter map, after MediationControl has been
        // initialized with it.
        initSdks(application, adapterMap);

        // 网络优化监听
        if (netOpt) {
            // Installed only when optimization was on at start. Each later toggle is posted to the
            // runtime handler, so MediationControl is updated on that handler's thread rather than
            // on the listener's calling thread.
            NetOptCtrl.getInstance().setNetOptListener(new NetOptListener() {
                public void onNetOptChanged(final boolean enabled) {
                    // Only a failure to get the handler or to post is caught here; an exception
                    // inside run happens later on the handler and is not caught by this block.
                    try {
                        AppRuntime.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MediationControl.setNetOptEnabled(enabled);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Starts RewardVideoManager first, then the misc icon SDK only when icon ads are enabled,
     * passing whether the SDK is already ready. AdMobControl is started in every case.
     */
    private void initSdks(Application application, Map<String, String> adapterMap) {

        RewardVideoManager.getInstance().init();

        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.init(application, adapterMap, SdkGlobals.isSdkReady());
        }
        AdMobControl.getInstance().init(application, adapterMap);
    }

    /**
     * Pure delegation to the inner app.ads.AdManager singleton, with no checks added here; the
     * other one-line wrappers below behave the same way.
     */
    public void applyAdConfig(String adConfig) {
        app.ads.AdManager.getInstance().applyAdConfig(adConfig);
    }

    /**
     * Looks up two lists by fixed keys: the rewarded rules and the rules for other networks. Each
     * non-empty list is serialized to JSON and parsed back into generic maps, because the
     * receiving SDK calls take List<Map<String,Object>> rather than ConfigExtRule objects.
     */
    public void onRemoteConfigReceived(Map<String, List<ConfigResponse.ConfigExtRule>> mediationPriority) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // After the rewarded rules have been applied once, every later call logs and returns here.
        if (configSent) {
            return;
        }
        // Any exception during lookup, conversion or hand-off is swallowed without logging. If it
        // happens after configSent is set, later calls will not apply the other-networks list.
        try {

            // Null or empty input returns without setting configSent, so a later non-empty config
            // can still be applied.
            if (mediationPriority == null || mediationPriority.isEmpty()) {
                return;
            }

            // With icon ads disabled, neither list is applied, not even the rewarded one, and
            // configSent stays false.
            if (!SdkSettings.iconAdsEnabled()) {
                return;
            }

            List<ConfigResponse.ConfigExtRule> rewardPriority = mediationPriority.get(StringDecoder.decode(new byte[]{}, ""));
            List<ConfigResponse.ConfigExtRule> otherPriority = mediationPriority.get(StringDecoder.decode(new byte[]{}, ""));

            // Example: a config carrying only the other-networks list updates the icon SDK
            // priority but leaves configSent false. The next call applies both lists again.
            if (rewardPriority != null && rewardPriority.size() > 0) {
                String adConfig = JsonHelper.getInstance().toJson(rewardPriority);
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + adConfig);
                List<Map<String, Object>> list = JsonHelper.getInstance().fromJson(adConfig, new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                RewardVideoManager.getInstance().loadFromMaps(list);
                configSent = true;
            }

            if (otherPriority != null && otherPriority.size() > 0) {
                String networks = JsonHelper.getInstance().toJson(otherPriority);
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + networks);
                List<Map<String, Object>> list = JsonHelper.getInstance().fromJson(networks, new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                MediationMiscSdk.setSdkPriority(list);
            }

        } catch (Exception ignored) {

        }
    }

    public void applyIconConfig(String iconConfig) {
        app.ads.AdManager.getInstance().applyIconConfig(iconConfig);
    }

    /**
     * Binds the inner manager to the activity and banner container first. It then initializes the
     * activity-level icon SDK when icon ads are enabled, and finally registers all callbacks.
     */
    public void setupAds(Activity activity, ViewGroup bannerContainer) {

        app.ads.AdManager.getInstance().init(activity, bannerContainer);
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.init(activity);
        }

        // Every raw ad event reaches CallbackRouter first and then EventDispatcher.
        MediationControl.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdEvent(String event) {
                CallbackRouter.getInstance().onAdEvent(event);
                EventDispatcher.getInstance().onAdEvent(event);
            }
        });

        // 监听广告回调
    try {

        // Rewarded callbacks drop load and load-failure events and forward display, reward, close
        // and click with their placement. An exception while registering any listener is printed
        // and skips every registration after it.
        app.ads.AdManager.getInstance().setRewardedListener(new AdListener() {

            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdDisplayed(String placement) {
                CallbackRouter.getInstance().onRewardedVideoAdDisplayed(placement);
            }

            @Override
            public void onAdRewarded(String placement) {
                CallbackRouter.getInstance().onRewardedVideoAdRewarded(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdHidden(String placement) {
                CallbackRouter.getInstance().onRewardedVideoAdClosed(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                CallbackRouter.getInstance().onRewardedVideoAdClicked(placement);
            }
        });

        // Interstitial callbacks forward display, close and click; reward, load and load-failure
        // events have no effect.
        app.ads.AdManager.getInstance().setInterstitialListener(new AdListener() {
            @Override
            public void onAdRewarded(String placement) {

            }

            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdDisplayed(String placement) {
                CallbackRouter.getInstance().onInterstitialAdDisplayed(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdHidden(String placement) {
                CallbackRouter.getInstance().onInterstitialAdClosed(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                CallbackRouter.getInstance().onInterstitialAdClicked(placement);
            }
        });

        // Banner callbacks likewise forward display, close and click, and ignore reward, load and
        // load-failure.
        app.ads.AdManager.getInstance().setBannerListener(new AdListener() {
            @Override
            public void onAdRewarded(String placement) {

            }

            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdDisplayed(String placement) {
                CallbackRouter.getInstance().onBannerAdDisplayed(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdHidden(String placement) {
                CallbackRouter.getInstance().onBannerAdClosed(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                CallbackRouter.getInstance().onBannerAdClicked(placement);
            }
        });

    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    // 判断激励视频是否加载完成
    public boolean hasRewardedVideo(String placement) {
        // Readiness is decided entirely by the inner manager; the placement is passed through
        // unchanged.
        return app.ads.AdManager.getInstance().hasRewardedVideo(placement);
    }

    public void logRequest(String placement) {
        app.ads.AdManager.getInstance().logRequest(placement);
    }

    public void logImpression(String placement) {
        app.ads.AdManager.getInstance().logImpression(placement);
    }

    public void showRewardedOrInterstitial(String placement) {
        app.ads.AdManager.getInstance().showRewardedOrInterstitial(placement);
    }

    // 开启激励视频
    public void showRewardedVideo(String placement) {
        app.ads.AdManager.getInstance().showRewardedVideo(placement);
    }

    // 判断全屏广告是否加载完成
    public boolean hasInterstitialAd(String placement) {
        return app.ads.AdManager.getInstance().hasInterstitialAd(placement);
    }

    /**
     * Two gates run before delegating: a sampling check against the SDK sample rate, then a
     * minimum gap since the last interstitial.
     */
    public void showInterstitialAd(String placement) {

        // When the device is outside the sample, the call only logs and shows nothing.
        if (!AppUtils.isInSample(SdkFacade.getInstance().getSampleRate())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Enforce a minimum interval (in seconds) since the last interstitial was shown
        long now = new Date().getTime();
        // The timestamp is kept by InterstitialManager, which sets it when an interstitial is
        // displayed or hidden. It starts at 0, so the first call always passes the gap check.
        long lastDisplayTime = InterstitialManager.getInstance().getLastDisplayTime();
        // Converts the configured interval from seconds to milliseconds. Example: an interval of
        // 30 gives 30000. If the last interstitial was 20000 ms ago, then 20000 < 30000 and the
        // call returns without showing anything.
        float minSpan = SdkFacade.getInstance().getMinInterstitialInterval() * 1000.0F;

        if (now - lastDisplayTime < minSpan) {
            Log.v(TAG,
                    StringDecoder.decode(new byte[]{}, "")
            );

            return;
        }
        app.ads.AdManager.getInstance().showInterstitialAd(placement);
    }

    // 显示Banner广告
    public void showBannerAd(int position) {
        app.ads.AdManager.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        app.ads.AdManager.getInstance().hideBannerAd();
    }

    // AdFly

    public void adFlyShowIconAd(String scenario,
                                int position,
                                int width,
                                int height,
                                int topDp,
                                boolean scaleWithScreen) {
        // Every icon-ad method below shares this guard: when icon ads are disabled, the call does
        // nothing.
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.adFlyShowIconAd(scenario, position, width, height, topDp, scaleWithScreen);
        }
    }

    public void adFlyHideIconAd(String scenario) {
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.adFlyHideIconAd(scenario);
        }
    }

    // OkSpin
    public void okSpinLoadIconAd(String placement) {
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.okSpinLoadIconAd(placement);
        }
    }

    /**
     * Readiness queries return false when icon ads are disabled, without consulting the SDK.
     */
    public boolean okSpinIsIconReady(String placement) {
        if (SdkSettings.iconAdsEnabled()) {
            return MediationMiscSdk.okSpinIsIconReady(placement);
        }
        return false;
    }

    public void okSpinShowIconAd(String placement, int position, int width, int height, int topDp) {
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.okSpinShowIconAd(placement, position, width, height, topDp);
        }
    }

    public void okSpinHideIconAd(String placement) {
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.okSpinHideIconAd(placement);
        }
    }

    public boolean okSpinIsInteractiveReady(String placement) {
        if (SdkSettings.iconAdsEnabled()) {
            return MediationMiscSdk.okSpinIsInteractiveReady(placement);
        }
        return false;
    }

    public void okSpinOpenInteractive(String placement) {
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.okSpinOpenInteractive(placement);
        }
    }

    //flat
    public void flatAdsShowIconAd(String placementKey, int position, int width, int height, int topDp) {
        // Same guard as the other icon methods; the placement key and layout values are passed
        // through unchanged.
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.flatAdsShowIconAd(placementKey, position, width, height, topDp);
        }
    }
    public void flatAdsHideIconAd(String placementKey) {
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.flatAdsHideIconAd(placementKey);
        }
    }
}
