package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Map;

import ads.AdEventListener;

/**
 * Stand-in for the in-house mediation control service (not available here). It records what it receives to
 * logcat under the tag "i_2"; an ad event handed to it (cT) goes on to the ad-event listener set with a(listener).
 */
public class i_2 {

    private static final String TAG = "i_2";
    private static AdEventListener adEventListener;

    /** Starts mediation with the adapters of the game and the network-optimisation switch. */
    public static void a(Application application, Map<String, String> adapters, boolean netOpt) {
        Log.i(TAG, "init " + adapters + " netOpt " + netOpt);
    }

    /** Network optimisation switched on or off. */
    public static void F(boolean enabled) {
        Log.i(TAG, "netOpt " + enabled);
    }

    public static void a(AdEventListener listener) {
        adEventListener = listener;
    }

    /** The Activity the ads are shown in. */
    public static void j(Activity activity) {
        Log.i(TAG, "activity " + activity.getClass().getSimpleName());
    }

    /** Shows the mediation debugger. */
    public static void k(Activity activity) {
        Log.i(TAG, "mediation debugger");
    }

    /** A custom callback from the game. */
    public static void b(String type, String name, Object callback) {
        Log.i(TAG, "custom callback " + type + " " + name + " " + callback);
    }

    /** An ad event. */
    public static void cT(String event) {
        Log.i(TAG, "ad event " + event);
        if (adEventListener != null) adEventListener.onAdEvent(event);
    }
}
