/*
 * Static helpers that turn game events into either a single string value or a string map and pass
 * them to AnalyticsService.onEvent with the application context. All of them go through the two
 * private send overloads, which drop the event while the shared enabled switch is off.
 */
package app.device;

import com.appsflyer.SdkGlobals;
import com.appsflyer.AnalyticsService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.util2.AppUtils;

/** The game's tracking facade: hands each event to the analytics service while tracking is on. */
public class TrackerFacade {

    /**
     * Starts on; setEnabled flips it for all later calls, and events sent while it is off are
     * dropped, not queued.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    private static void send(String event, Map<String, String> values) {
        if (enabled) AnalyticsService.onEvent(SdkGlobals.getApplication(), event, values);
    }

    private static void send(String event, String value) {
        if (enabled) AnalyticsService.onEvent(SdkGlobals.getApplication(), event, value);
    }

    public static void trackEventJson(String event, JSONObject json) {
        // A null json becomes the string "null" through String.valueOf.
        send(event, String.valueOf(json));
    }

    public static void trackEventWithCountAndFlag(String event, int count, boolean flag) {
        // Only the count is sent, so 3 becomes "3"; the flag is ignored, as in the other AndFlag
        // methods.
        send(event, String.valueOf(count));
    }

    public static void trackEventWithValueAndFlag(String event, String value, boolean flag) {
        send(event, value);
    }

    public static void trackEventJsonStringWithFlag(String event, String json, boolean flag) {
        Map<String, String> values = AppUtils.jsonToMap(json);
        // When AppUtils.jsonToMap returns null, nothing is sent.
        if (values != null) send(event, values);
    }

    public static void trackEventWithParamsAndFlag(String event, Map<String, Object> params, boolean flag) {
        Map<String, String> values = new HashMap<>();
        // A null params map still sends the event, with an empty map.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value is stringified, so a null becomes "null" and a list becomes its
                // toString.
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(event, values);
    }

    public static void trackAdEvent(String event, String placement, String adUnitId, String adFormat, String action,
                                    double revenue, String currency, String source, String network,
                                    String networkPlacement) {
        Map<String, String> values = new HashMap<>();
        values.put("placement", placement);
        values.put("ad_unit_id", adUnitId);
        values.put("ad_format", adFormat);
        values.put("action", action);
        // Revenue is formatted by Double.toString, so 0.5 becomes "0.5" and 0.0001 becomes
        // "1.0E-4".
        values.put("revenue", String.valueOf(revenue));
        values.put("currency", currency);
        values.put("source", source);
        values.put("network", network);
        values.put("network_placement", networkPlacement);
        send(event, values);
    }

    public static void setUserProperty(String name, String value) {
        // One string event, so name level and value 5 give "level=5", and a null value gives
        // "level=null".
        send("user_property", name + "=" + value);
    }

    public static void onLoginSuccess(String userId, String registDate) {
        Map<String, String> values = new HashMap<>();
        values.put("user_id", userId);
        values.put("regist_date", registDate);
        send("login", values);
    }
}
