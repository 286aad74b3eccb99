package app.net;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AnalyticsService;

import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

/**
 * Static forwarders to the analytics SDK, plus a simple timer for duration events.
 */
public class Analytics {
    /**
     * Start times of timed events, keyed by event name.
     */
    private static final Map<String, Long> lastEventTimes = new HashMap<>();

    // === Error reporting ===
    public static void reportError(Context context, String errorMessage) {
        AnalyticsService.reportError(context, errorMessage);
    }

    public static void reportError(Context context, Throwable error) {
        AnalyticsService.reportError(context, error);
    }

    // === Custom events ===
    public static void onEvent(Context context, String eventName, String eventValue) {
        AnalyticsService.onEvent(context, eventName, eventValue);
    }

    public static void onEvent(Context context, String eventName) {
        AnalyticsService.onEvent(context, eventName);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> eventValues) {
        AnalyticsService.onEvent(context, eventName, eventValues);
    }

    public static void onEventValue(Context context, String eventName, Map<String, String> eventValues, int duration) {
        AnalyticsService.onEventValue(context, eventName, eventValues, duration);
    }

    /**
     * Sends the value only if it is positive and below the given bound; otherwise logs it.
     */
    public static void onEventValueInRange(Context context, String eventName, Map<String, String> eventValues, int duration, int maxMillis) {
        if (duration > 0 && duration < maxMillis) {
            AnalyticsService.onEventValue(context, eventName, eventValues, duration);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + duration);
        }
    }

    /**
     * Records the start time of a timed event.
     */
    public static void startTimedEvent(Context context, String eventName) {
        synchronized (lastEventTimes) {
            lastEventTimes.put(eventName, System.currentTimeMillis());
        }
    }

    /**
     * Ends a timed event with the largest bound in seconds whose millis still fit in an int.
     */
    public static long endTimedEventUnlimited(Context context, String eventName) {
        return endTimedEvent(context, eventName, 2147483);
    }

    /**
     * Finish a duration event. Returns the elapsed millis (0 if no start was recorded).
     * Sends the elapsed millis if positive and below maxSeconds seconds.
     */
    public static long endTimedEvent(Context context, String eventName, int maxSeconds) {
        try {
            synchronized (lastEventTimes) {
                Long eventStart = lastEventTimes.get(eventName);
                if (eventStart != null) {
                    int duration = (int) (System.currentTimeMillis() - eventStart);
                    if (duration > 0 && (duration / 1000) < maxSeconds) {
                        onEventValue(context, eventName, null, duration);
                    }
                    lastEventTimes.remove(eventName);
                    return duration;
                }
            }
        } catch (Exception ignored) { // errors are ignored
        }
        return 0L;
    }
}
