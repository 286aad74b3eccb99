/*
 * Forwards error reports, named events and numeric event values to AnalyticsService, and adds two
 * things of its own: a range check before a value is sent, and per-event timers. startTimer stores
 * a wall-clock start time under an event id in a shared map. A later stopTimer or stopTimerWithin
 * for the same id measures the elapsed milliseconds, reports them as the event's value and removes
 * the entry. All access to the map is synchronized on the map itself, so timers may be started and
 * stopped from different threads.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AnalyticsService;

import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

public class AnalyticsEvents {

    /**
     * Start times in milliseconds since the epoch, keyed by event id, with at most one pending
     * timer per id.
     */
    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static void reportError(Context context, String errorMessage) {
        AnalyticsService.reportError(context, errorMessage);
    }

    public static void reportError(Context context, Throwable e) {
        AnalyticsService.reportError(context, e);
    }

    public static void onEvent(Context context, String eventId, String label) {
        AnalyticsService.onEvent(context, eventId, label);
    }

    public static void onEvent (Context context, String eventId) {
        AnalyticsService.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        AnalyticsService.onEvent(context, eventId, map);
    }

    public static void onEventValue (Context context, String eventId, Map<String, String> map, int value) {
        AnalyticsService.onEventValue(context, eventId, map, value);
    }

    public static void onEventValueInRange (Context context, String eventId, Map<String, String> map, int value, int range) {
        // Both bounds are exclusive: with range 10, values 1 to 9 are reported, while 0, 10 or a
        // negative value is only logged together with the event id and the value.
        if (value > 0 && value < range) {
            AnalyticsService.onEventValue(context, eventId, map, value);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + value);
        }
    }

    public static void startTimer (Context context, String eventId) {
        synchronized (startTimes) {
            // A second start for the same id replaces the earlier time, so the timer measures from
            // the latest start.
            startTimes.put(eventId, System.currentTimeMillis());
        }
    }

    public static long stopTimer(Context context, String eventId) {
        // 2147483 is Integer.MAX_VALUE divided by 1000, the largest whole-second count that an int
        // millisecond duration can hold.
        return stopTimerWithin(context, eventId, 2147483);
    }

    public static long stopTimerWithin(Context context, String eventId, int range) {
        try {
            synchronized (startTimes) {
                Long startTime = startTimes.get(eventId);
                if (startTime != null) {
                    int durationInMilliSeconds = (int)(System.currentTimeMillis() - startTime);
                    // The range is in whole seconds: with range 60, 59999 ms (59 s) is reported
                    // and 60000 ms (60 s) is not. A zero or negative duration is never reported.
                    if (durationInMilliSeconds > 0 && durationInMilliSeconds / 1000 < range) {
                        onEventValue(context, eventId, null, durationInMilliSeconds);
                    }
                    // The entry is removed and the duration returned whether or not it was
                    // reported. An id with no pending start, or any exception, yields 0.
                    startTimes.remove(eventId);
                    return durationInMilliSeconds;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
}
