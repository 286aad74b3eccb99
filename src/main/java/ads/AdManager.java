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

    private boolean configSent = false;

    public void init3(Application application) {

        String originAdapters = StringDecoder.decode(new byte[]{}, "");
        Map<String, String> adapterMap = AppUtils.jsonToMap(originAdapters);
        if (adapterMap == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        boolean netOpt = SdkSettings.netOptEnabled();

        MediationControl.init(application, adapterMap, netOpt);

        initSdks(application, adapterMap);

        // 网络优化监听
        if (netOpt) {
            NetOptCtrl.getInstance().setNetOptListener(new NetOptListener() {
                public void l(final boolean enabled) {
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

    private void initSdks(Application application, Map<String, String> adapterMap) {

        RewardVideoManager.getInstance().init();

        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.init(application, adapterMap, SdkGlobals.isSdkReady());
        }
        AdMobControl.getInstance().init(application, adapterMap);
    }

    public void setUserId(String userId) {
        app.ads.AdManager.getInstance().applyAdConfig(userId);
    }

    public void onRemoteConfigReceived(Map<String, List<ConfigResponse.ConfigExtRule>> mediationPriority) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (configSent) {
            return;
        }
        try {

            if (mediationPriority == null || mediationPriority.isEmpty()) {
                return;
            }

            if (!SdkSettings.iconAdsEnabled()) {
                return;
            }

            List<ConfigResponse.ConfigExtRule> rewardPriority = mediationPriority.get(StringDecoder.decode(new byte[]{}, ""));
            List<ConfigResponse.ConfigExtRule> otherPriority = mediationPriority.get(StringDecoder.decode(new byte[]{}, ""));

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

    public void setUserKey(String userKey) {
        app.ads.AdManager.getInstance().applyIconConfig(userKey);
    }

    public void setupAds(Activity activity, ViewGroup bannerContainer) {

        app.ads.AdManager.getInstance().init(activity, bannerContainer);
        if (SdkSettings.iconAdsEnabled()) {
            MediationMiscSdk.init(activity);
        }

        MediationControl.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdEvent(String event) {
                CallbackRouter.getInstance().onAdEvent(event);
                EventDispatcher.getInstance().onAdEvent(event);
            }
        });

        // 监听广告回调
    try {

        app.ads.AdManager.getInstance().setRewardedListener(new AdListener() {

            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                CallbackRouter.getInstance().onRewardedVideoAdDisplayed(adUnitId);
            }

            @Override
            public void onAdRewarded(String adUnitId) {
                CallbackRouter.getInstance().onRewardedVideoAdRewarded(adUnitId);
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdHidden(String adUnitId) {
                CallbackRouter.getInstance().onRewardedVideoAdClosed(adUnitId);
            }

            @Override
            public void onAdClicked(String adUnitId) {
                CallbackRouter.getInstance().onRewardedVideoAdClicked(adUnitId);
            }
        });

        app.ads.AdManager.getInstance().setInterstitialListener(new AdListener() {
            @Override
            public void onAdRewarded(String adUnitId) {

            }

            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                CallbackRouter.getInstance().onInterstitialAdDisplayed(adUnitId);
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdHidden(String adUnitId) {
                CallbackRouter.getInstance().onInterstitialAdClosed(adUnitId);
            }

            @Override
            public void onAdClicked(String adUnitId) {
                CallbackRouter.getInstance().onInterstitialAdClicked(adUnitId);
            }
        });

        app.ads.AdManager.getInstance().setBannerListener(new AdListener() {
            @Override
            public void onAdRewarded(String adUnitId) {

            }

            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                CallbackRouter.getInstance().onBannerAdDisplayed(adUnitId);
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdHidden(String adUnitId) {
                CallbackRouter.getInstance().onBannerAdClosed(adUnitId);
            }

            @Override
            public void onAdClicked(String adUnitId) {
                CallbackRouter.getInstance().onBannerAdClicked(adUnitId);
            }
        });

    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    // 判断激励视频是否加载完成
    public boolean hasRewardedVideo(String codeId) {
        return app.ads.AdManager.getInstance().hasRewardedVideo(codeId);
    }

    public void setConsent(String consent) {
        app.ads.AdManager.getInstance().logRequest(consent);
    }

    public void setPrivacy(String hasPrivacyDialog) {
        app.ads.AdManager.getInstance().logImpression(hasPrivacyDialog);
    }

    public void setAgeRestricted(String isAgeRestricted) {
        app.ads.AdManager.getInstance().showRewardedOrInterstitial(isAgeRestricted);
    }

    // 开启激励视频
    public void showRewardedVideo(String adUnitId) {
        app.ads.AdManager.getInstance().showRewardedVideo(adUnitId);
    }

    // 判断全屏广告是否加载完成
    public boolean hasInterstitialAd(String codeId) {
        return app.ads.AdManager.getInstance().hasInterstitialAd(codeId);
    }

    public void showInterstitialAd(String adUnitId) {

        if (!AppUtils.isInSample(SdkFacade.getInstance().getSampleRate())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Enforce a minimum interval (in seconds) since the last interstitial was shown
        long now = new Date().getTime();
        long lastDisplayTime = InterstitialManager.getInstance().getLastDisplayTime();
        float minSpan = SdkFacade.getInstance().getMinInterstitialInterval() * 1000.0F;

        if (now - lastDisplayTime < minSpan) {
            Log.v(TAG,
                    StringDecoder.decode(new byte[]{}, "")
            );

            return;
        }
        app.ads.AdManager.getInstance().showInterstitialAd(adUnitId);
    }

    // 显示Banner广告
    public void showBannerAd(int visibility) {
        app.ads.AdManager.getInstance().showBannerAd(visibility);
    }

    public void resumeAds() {
        app.ads.AdManager.getInstance().hideBannerAd();
    }

    // AdFly

    public void adFlyShowIconAd(String scenario,
                                int position,
                                int width,
                                int height,
                                int topDp,
                                boolean scaleWithScreen) {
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
