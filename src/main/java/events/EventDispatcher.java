/*
 * A singleton sink for ad event names that only logs them through DebugLog, so non-debuggable
 * builds print nothing.
 */
package events;

import app.util2.DebugLog;

/** Receives the ad events of the mediation service; a debuggable build logs each. */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void onAdEvent(String event) {
        DebugLog.v("EventDispatcher", event);
    }
}
