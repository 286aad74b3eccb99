package com.appsflyer;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the attribution service (not available here): records what it receives to logcat
 * under the tag "AttributionService"; it has no attribution id until one is set.
 */
public class AttributionService {

    private static final String TAG = "AttributionService";
    private static String attributionId = "";

    /** An in-app event. */
    public static void trackEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    /** A purchase's revenue. */
    public static void trackRevenue(String type, double revenue, String currency, String orderId) {
        Log.i(TAG, "revenue " + type + " " + revenue + " " + currency + " " + orderId);
    }

    /** The attribution id ("" when there is none). */
    public static String getAttributionId() {
        return attributionId;
    }

    /** Sdk parameters from the remote config. */
    public static void setSdkParams(Map<String, Object> params) {
        Log.i(TAG, "params " + params);
    }
}
