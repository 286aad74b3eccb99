package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Map;

import ads.AdEventListener;

/**
 * Stand-in for the in-house mediation control service (not available here). It records what it receives to
 * logcat under the tag "MediationControl"; an ad event handed to it (onAdEvent) goes on to the ad-event listener set with setAdEventListener.
 */
public class MediationControl {

    private static final String TAG = "MediationControl";
    private static AdEventListener adEventListener;

    /** Starts mediation with the adapters of the game and the network-optimisation switch. */
    public static void init(Application application, Map<String, String> adapters, boolean netOpt) {
        Log.i(TAG, "init " + adapters + " netOpt " + netOpt);
    }

    /** Network optimisation switched on or off. */
    public static void setNetOptEnabled(boolean enabled) {
        Log.i(TAG, "netOpt " + enabled);
    }

    public static void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    /** The Activity the ads are shown in. */
    public static void setActivity(Activity activity) {
        Log.i(TAG, "activity " + activity.getClass().getSimpleName());
    }

    /** Shows the mediation debugger. */
    public static void showMediationDebugger(Activity activity) {
        Log.i(TAG, "mediation debugger");
    }

    /** A custom callback from the game. */
    public static void forwardCustomCallback(String type, String name, Object callback) {
        Log.i(TAG, "custom callback " + type + " " + name + " " + callback);
    }

    /** An ad event. */
    public static void onAdEvent(String event) {
        Log.i(TAG, "ad event " + event);
        if (adEventListener != null) adEventListener.onAdEvent(event);
    }
}
