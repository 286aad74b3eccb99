package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the in-house icon and interactive ads service (AdFly, OkSpin, FlatAds; not available here).
 * It records every call to logcat under the tag "MediationMiscSdk"; an OkSpin icon is ready once loaded, and
 * the OkSpin interactive ad once the service has an Activity to open it in.
 */
public class MediationMiscSdk {

    private static final String TAG = "MediationMiscSdk";
    private static final Set<String> loadedIcons = new HashSet<>();
    private static Activity activity;

    public static void init(Application application, Map<String, String> adapters, boolean sdkReady) {
        Log.i(TAG, "init " + adapters + " sdkReady " + sdkReady);
    }

    public static void init(Activity act) {
        activity = act;
        Log.i(TAG, "activity " + act.getClass().getSimpleName());
    }

    public static void setSdkPriority(List<Map<String, Object>> priority) {
        Log.i(TAG, "priority " + priority);
    }

    public static void setSdkPriority(JSONArray priority) {
        Log.i(TAG, "priority " + priority);
    }

    public static void setIconAdConfig(JSONArray config) {
        Log.i(TAG, "icon config " + config);
    }

    public static void adFlyShowIconAd(String scenario, int position, int width, int height, int topDp,
                                       boolean scaleWithScreen) {
        Log.i(TAG, "adFly show " + scenario + " " + position + " " + width + "x" + height + " top " + topDp);
    }

    public static void adFlyHideIconAd(String scenario) {
        Log.i(TAG, "adFly hide " + scenario);
    }

    public static void okSpinLoadIconAd(String placement) {
        loadedIcons.add(placement);
        Log.i(TAG, "okSpin load " + placement);
    }

    public static boolean okSpinIsIconReady(String placement) {
        return loadedIcons.contains(placement);
    }

    public static void okSpinShowIconAd(String placement, int position, int width, int height, int topDp) {
        Log.i(TAG, "okSpin show " + placement + " " + position + " " + width + "x" + height + " top " + topDp);
    }

    public static void okSpinHideIconAd(String placement) {
        Log.i(TAG, "okSpin hide " + placement);
    }

    public static boolean okSpinIsInteractiveReady(String placement) {
        return activity != null;
    }

    public static void okSpinOpenInteractive(String placement) {
        Log.i(TAG, "okSpin open " + placement);
    }

    public static void flatAdsShowIconAd(String placementKey, int position, int width, int height, int topDp) {
        Log.i(TAG, "flatAds show " + placementKey + " " + position + " " + width + "x" + height + " top " + topDp);
    }

    public static void flatAdsHideIconAd(String placementKey) {
        Log.i(TAG, "flatAds hide " + placementKey);
    }
}
