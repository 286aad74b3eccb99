package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service the game reports to (not available here).
 * It records what it receives to logcat under the tag "AnalyticsService".
 */
public class AnalyticsService {

    private static final String TAG = "AnalyticsService";

    public static void reportError(String error) {
        Log.i(TAG, "reportError " + error);
    }

    public static void reportError(Context context, String error) {
        reportError(error);
    }

    public static void reportError(Context context, Throwable error) {
        reportError(String.valueOf(error));
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i(TAG, "onEvent " + eventId + " " + values);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> values, int value) {
        Log.i(TAG, "onEventValue " + eventId + " " + values + " " + value);
    }
}
