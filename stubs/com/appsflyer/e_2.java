package com.appsflyer;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the attribution service (not available here): records what it receives to logcat
 * under the tag "e_2"; it has no attribution id until one is set.
 */
public class e_2 {

    private static final String TAG = "e_2";
    private static String attributionId = "";

    /** An in-app event. */
    public static void cR(String event) {
        Log.i(TAG, "event " + event);
    }

    /** A purchase's revenue. */
    public static void a(String type, double revenue, String currency, String orderId) {
        Log.i(TAG, "revenue " + type + " " + revenue + " " + currency + " " + orderId);
    }

    /** The attribution id ("" when there is none). */
    public static String me() {
        return attributionId;
    }

    /** Sdk parameters from the remote config. */
    public static void j(Map<String, Object> params) {
        Log.i(TAG, "params " + params);
    }
}
