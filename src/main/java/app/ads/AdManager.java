/*
 * Fronts the banner, interstitial and rewarded ad modules through one eagerly built singleton.
 * init hands the activity to MediationControl and then installs relay listeners on
 * RewardVideoManager, InterstitialManager and BannerAds, and each relay forwards callbacks to an
 * optional app-level ads.AdListener set through the setters. Show requests prefer a rewarded video
 * and fall back to an interstitial, setting interstitialPending so that the interstitial's display
 * and hide callbacks are logged and its close is reported to the rewarded listener as a reward.
 * applyAdConfig and applyIconConfig parse JSON strings into priority arrays for the mediation SDK,
 * and each is skipped once its flag is set. Events are built into nested JSON by logEvent and sent
 * to TrackerFacade.
 */
package app.ads;

import ads.BannerAds;
import ads.InterstitialManager;
import ads.RewardedAds;

import adnetwork.AdListener;
import adnetwork.FrequencyCappedAd;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import app.device.TrackerFacade;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.MediationControl;
import com.appsflyer.Logger;
import com.appsflyer.SdkSettings;

import util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    /**
     * Built in the static block and handed out by getInstance, so every caller shares the same
     * flags and listeners.
     */
    private static final AdManager instance;
    private static String TAG;
    /**
     * App-level listeners, one per ad format. A null listener is allowed; every relay checks for
     * null and then drops that callback.
     */
    private ads.AdListener bannerListener;
    private ads.AdListener interstitialListener;
    private ads.AdListener rewardedListener;

    /**
     * Set only when a non-empty reward priority array has been loaded. After that, applyAdConfig
     * ignores all input, including the other priority array.
     */
    private boolean configApplied;

    /**
     * Set once a non-empty icon array has been passed to MediationMiscSdk; later applyIconConfig
     * calls then do nothing.
     */
    private boolean iconConfigApplied;

    /**
     * True while a rewarded request has fallen back to an interstitial. The interstitial relays
     * read it to decide whether to log and to report a reward. showRewardedOrInterstitial and
     * showRewardedVideo set it, and only showInterstitialAd clears it.
     */
    private boolean interstitialPending;

    static {
        TAG = "";
        // TAG is the tag for every Log.v and Logger.v call in this class.
        TAG = StringDecoder.decode(new byte[]{},
                "");
        instance = new AdManager();
    }

    private AdManager() {
        bannerListener = null;
        interstitialListener = null;
        rewardedListener = null;
        configApplied = false;
        iconConfigApplied = false;
        interstitialPending = false;
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void setBannerListener(ads.AdListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialListener(ads.AdListener listener) {
        interstitialListener = listener;
    }

    public void setRewardedListener(ads.AdListener listener) {
        rewardedListener = listener;
    }

    /**
     * Builds a params object that always holds the event, and adds eventType, network and
     * placement only when TextUtils.isEmpty is false, so null and "" are both left out. It wraps
     * params beside a fixed key/value pair and sends the result to TrackerFacade.trackEventJson.
     * For example, logRequest("menu") yields params with only the event and placement entries. Any
     * exception is printed and swallowed, so a logging failure never stops an ad call.
     */
    private void logEvent(String event, String eventType, String network, String placement) {
        try {
            JSONObject jsonobject = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(new byte[]{}, ""), event);
            if (!TextUtils.isEmpty(eventType))
                params.put(StringDecoder.decode(new byte[]{}, ""), eventType);
            if (!TextUtils.isEmpty(network))
                params.put(StringDecoder.decode(new byte[]{}, ""), network);
            if (!TextUtils.isEmpty(placement))
                params.put(StringDecoder.decode(new byte[]{}, ""), placement);
            jsonobject.put(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            jsonobject.put(StringDecoder.decode(new byte[]{}, ""), params);
            TrackerFacade.trackEventJson(StringDecoder.decode(new byte[]{},
                    ""), jsonobject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or empty string, when config is already applied, or when
     * SdkSettings.iconAdsEnabled() is false. A parse error ends the call silently with
     * configApplied still false.
     */
    public void applyAdConfig(String adConfig) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Logger.v(TAG, StringDecoder.decode(new byte[]{}, "") + adConfig);
        if (!TextUtils.isEmpty(adConfig)) {
            if (!configApplied) {
                try {
                    JSONObject jsonobject = new JSONObject(adConfig);
                    if (SdkSettings.iconAdsEnabled())
                    {
                        // Both keys must be present, even if one of their arrays will turn out
                        // empty; otherwise the call returns and nothing is applied.
                        if (!jsonobject.has(StringDecoder.decode(new byte[]{}, "")) ||
                                !jsonobject.has(StringDecoder.decode(new byte[]{}, ""))) {
                            return;
                        }
                        JSONArray rewardPriority = jsonobject.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                        JSONArray otherPriority = jsonobject.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                        // optJSONArray yields null for a missing or non-array value. Only a
                        // non-empty reward array is loaded and marks the config applied. An empty
                        // one leaves the flag false, so a later call can try again.
                        if (rewardPriority != null && rewardPriority.length() > 0) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                            RewardVideoManager.getInstance().loadFromJson(rewardPriority);
                            configApplied = true;
                        }
                        // This array is applied independently of the reward array and does not set
                        // the flag. A repeated call made while the reward array is still empty
                        // applies it again.
                        if (otherPriority != null && otherPriority.length() > 0) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                            MediationMiscSdk.setSdkPriority(otherPriority);
                        }
                    }
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }

    /**
     * Same guard pattern as applyAdConfig, but for a single key. The flag is set only after a
     * non-empty array reaches MediationMiscSdk.setIconAdConfig, so empty, missing or malformed
     * input leaves later calls free to retry.
     */
    public void applyIconConfig(String adConfig) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Logger.v(TAG, StringDecoder.decode(new byte[]{}, "") + adConfig);
        if (!TextUtils.isEmpty(adConfig)) {
            if (!iconConfigApplied) {
                try {
                    JSONObject jsonobject = new JSONObject(adConfig);
                    if (SdkSettings.iconAdsEnabled() && jsonobject.has(StringDecoder.decode(new byte[]{}, ""))) {
                        JSONArray iconConfig = jsonobject.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                        if (iconConfig != null && iconConfig.length() > 0) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                            MediationMiscSdk.setIconAdConfig(iconConfig);
                            iconConfigApplied = true;
                        }
                    }
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }

    /**
     * The activity goes to MediationControl before any module is set up, then rewarded,
     * interstitial and banner are initialised in that order. viewGroup is only used for the
     * banner.
     */
    public void init(Activity activity, ViewGroup viewGroup) {
        MediationControl.setActivity(activity);
        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBannerAds(activity, viewGroup);
    }

    /**
     * Counts an interstitial as an available rewarded video, matching the fallback taken by the
     * show methods.
     */
    public boolean hasRewardedVideo(String placement) {
        return RewardVideoManager.getInstance().hasRewardedVideo(placement) || hasInterstitialAd(placement);
    }

    public void logRequest(String placement) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, placement);
    }

    public void logImpression(String placement) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, placement);
    }

    /**
     * With no rewarded video for the placement, it sets the pending flag before showing an
     * interstitial. The interstitial's close then calls onAdRewarded and onAdHidden on
     * rewardedListener.
     */
    public void showRewardedOrInterstitial(String placement) {
        if (RewardVideoManager.getInstance().hasRewardedVideo(placement)) {
            RewardVideoManager.getInstance().showRewardedVideo(placement);
        } else {
            interstitialPending = true;
            InterstitialManager.getInstance().showInterstitialAd(placement);
        }
    }

    /**
     * Same choice as showRewardedOrInterstitial, but it first logs an event for the placement.
     */
    public void showRewardedVideo(String placement) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, placement);
        if (RewardVideoManager.getInstance().hasRewardedVideo(placement)) {
            RewardVideoManager.getInstance().showRewardedVideo(placement);
        } else {
            interstitialPending = true;
            InterstitialManager.getInstance().showInterstitialAd(placement);
        }
    }

    public boolean hasInterstitialAd(String placement) {
        return InterstitialManager.getInstance().hasInterstitialAd(placement);
    }

    /**
     * Clears the pending flag so this interstitial's display and hide are not logged as a fallback
     * or reported as a reward.
     */
    public void showInterstitialAd(String placement) {
        interstitialPending = false;
        InterstitialManager.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int position) {
        BannerAds.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        BannerAds.getInstance().reloadBanner();
    }

    /**
     * Initialises RewardedAds, then installs an adnetwork.AdListener on RewardVideoManager. The
     * listener turns FrequencyCappedAd callbacks into placement-string calls on rewardedListener.
     * Display and reward are also logged with the ad's network and placement.
     */
    private void initRewardedAds(Activity activity) {
        RewardedAds.getInstance().init(activity);
        RewardVideoManager.getInstance().setListener(new AdListener() {

            @Override
            public void onAdDisplayed(FrequencyCappedAd fcAd) {
                logEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), fcAd.getNetwork(), fcAd.getPlacement());
                if (rewardedListener != null)
                    rewardedListener.onAdDisplayed(fcAd.getPlacement());
            }

            @Override
            public void onAdRewarded(FrequencyCappedAd fcAd) {
                logEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), fcAd.getNetwork(), fcAd.getPlacement());
                if (rewardedListener != null)
                    rewardedListener.onAdRewarded(fcAd.getPlacement());
            }

            @Override
            public void onAdClicked(FrequencyCappedAd fcAd) {
                if (rewardedListener != null)
                    rewardedListener.onAdClicked(fcAd.getPlacement());
            }

            @Override
            public void onAdClosed(FrequencyCappedAd fcAd) {
                // A closed rewarded ad is reported to the app as onAdHidden.
                if (rewardedListener != null)
                    rewardedListener.onAdHidden(fcAd.getPlacement());
                // Runs even when no listener is set, so InterstitialManager treats this rewarded
                // video as its most recent display.
                InterstitialManager.getInstance().updateLastDisplayTime();
            }

        });
    }

    private void initInterstitialAds(Activity activity) {   // using ads.AdListener
        // setListener's return value receives init(activity), so the listener is in place before
        // the interstitial module initialises.
        InterstitialManager.getInstance().setListener(new ads.AdListener() {
            @Override
            public void onAdLoaded(String spaceName) {
                if (interstitialListener != null)
                    interstitialListener.onAdLoaded(spaceName);
            }

            @Override
            public void onAdLoadFailed(String spaceName) {
                if (interstitialListener != null)
                    interstitialListener.onAdLoadFailed(spaceName);
            }

            @Override
            public void onAdDisplayed(String spaceName) {
                // Only interstitials shown as a rewarded fallback are logged here; plain
                // interstitial displays are just forwarded.
                if (interstitialPending)
                    logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""), spaceName);
                if (interstitialListener != null)
                    interstitialListener.onAdDisplayed(spaceName);
            }

            @Override
            public void onAdClicked(String spaceName) {
                if (interstitialListener != null)
                    interstitialListener.onAdClicked(spaceName);
            }

            @Override
            public void onAdRewarded(String spaceName) {
                if (interstitialListener != null)
                    interstitialListener.onAdRewarded(spaceName);
            }

            @Override
            public void onAdHidden(String spaceName) {
                // For a fallback interstitial, closing counts as earning the reward. The event is
                // logged, then rewardedListener gets onAdRewarded before onAdHidden.
                // interstitialListener still receives onAdHidden afterwards in every case.
                if (interstitialPending) {
                    logEvent(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""), spaceName);
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(spaceName);
                        rewardedListener.onAdHidden(spaceName);
                    }
                }
                if (interstitialListener != null)
                    interstitialListener.onAdHidden(spaceName);
            }

        }).init(activity);
    }

    private void initBannerAds(Activity activity, ViewGroup viewGroup) {    // using ads.AdListener
        // Relays all six banner callbacks unchanged to bannerListener. attach(activity, viewGroup)
        // is chained after setListener, so the listener is set before the banner is attached.
        BannerAds.getInstance().setListener(new ads.AdListener() {
            @Override
            public void onAdLoaded(String spaceName) {
                if (bannerListener != null)
                    bannerListener.onAdLoaded(spaceName);
            }

            @Override
            public void onAdLoadFailed(String spaceName) {
                if (bannerListener != null)
                    bannerListener.onAdLoadFailed(spaceName);
            }

            @Override
            public void onAdDisplayed(String spaceName) {
                if (bannerListener != null)
                    bannerListener.onAdDisplayed(spaceName);
            }

            @Override
            public void onAdClicked(String spaceName) {
                if (bannerListener != null)
                    bannerListener.onAdClicked(spaceName);
            }

            @Override
            public void onAdRewarded(String spaceName) {
                if (bannerListener != null)
                    bannerListener.onAdRewarded(spaceName);
            }

            @Override
            public void onAdHidden(String spaceName) {
                if (bannerListener != null)
                    bannerListener.onAdHidden(spaceName);
            }

        }).attach(activity, viewGroup);
    }

}
