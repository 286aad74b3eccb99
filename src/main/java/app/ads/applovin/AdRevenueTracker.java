/*
 * Reports MaxAd events to several tracking services. logAdEvent, or logAdEventObject for untyped
 * callers, first normalizes the ad's network name. It then passes placement, ad unit, revenue and
 * network details to TrackerFacade.trackAdEvent. Next, reportEvent sends a combined
 * placement-and-event string to AttributionService and AnalyticsService. For one particular event
 * name, a JSON payload with placement and revenue also goes to MediationControl. The only shared
 * state is the static TAG, set once when the class loads.
 */
package app.ads.applovin;

import android.text.TextUtils;
import android.util.Log;

import app.device.TrackerFacade;

import com.applovin.mediation.MaxAd;
import com.appsflyer.MediationControl;
import com.appsflyer.AnalyticsService;

import org.json.JSONObject;

import util.StringDecoder;

import app.core.AppGlobals;

public class AdRevenueTracker {
    /**
     * Log tag, assigned once in the static initializer below and used only when an unknown network
     * name is logged.
     */
    private static String TAG = "";

    static {
        TAG = StringDecoder.d(new byte[]{}, "");
    }

    // Maps the mediation network name reported by the SDK to the name used for reporting;
    // unknown names are logged and returned unchanged.
    public static String normalizeNetworkName(String rawNetworkName) {
        // Two-stage lookup: the hashCode switch picks a candidate and equals confirms it, because
        // different strings can share a hash. A match sets an index from 0 to 23 and anything else
        // leaves -1. For example, a name whose hash hits a case but whose text differs gets -1 and
        // falls through to the logging default.
        int networkIndex;
        // hashCode throws NullPointerException for a null name, so callers must pass non-null;
        // logAdEvent passes ad.getNetworkName() straight through.
        switch (rawNetworkName.hashCode()) {
            case -2118473762:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 7;
                    break;
                }
                networkIndex = -1;
                break;
            case -2101398755:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 1;
                    break;
                }
                networkIndex = -1;
                break;
            case -2101048242:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 8;
                    break;
                }
                networkIndex = -1;
                break;
            case -1911674237:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 16;
                    break;
                }
                networkIndex = -1;
                break;
            case -1815097323:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 17;
                    break;
                }
                networkIndex = -1;
                break;
            case -1797095055:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 19;
                    break;
                }
                networkIndex = -1;
                break;
            case -1721428911:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 22;
                    break;
                }
                networkIndex = -1;
                break;
            case -1654014959:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 23;
                    break;
                }
                networkIndex = -1;
                break;
            case -1164953351:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 12;
                    break;
                }
                networkIndex = -1;
                break;
            case -885611305:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 5;
                    break;
                }
                networkIndex = -1;
                break;
            case -795510179:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 13;
                    break;
                }
                networkIndex = -1;
                break;
            case -792031545:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 4;
                    break;
                }
                networkIndex = -1;
                break;
            case -513187163:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 2;
                    break;
                }
                networkIndex = -1;
                break;
            case 2336756:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 10;
                    break;
                }
                networkIndex = -1;
                break;
            case 2390490:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 11;
                    break;
                }
                networkIndex = -1;
                break;
            case 2424269:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 14;
                    break;
                }
                networkIndex = -1;
                break;
            case 2581482:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 18;
                    break;
                }
                networkIndex = -1;
                break;
            case 149942051:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 9;
                    break;
                }
                networkIndex = -1;
                break;
            case 561774310:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 3;
                    break;
                }
                networkIndex = -1;
                break;
            case 822154038:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 6;
                    break;
                }
                networkIndex = -1;
                break;
            case 1214795319:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 0;
                    break;
                }
                networkIndex = -1;
                break;
            case 1536087374:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 15;
                    break;
                }
                networkIndex = -1;
                break;
            case 1553154373:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 20;
                    break;
                }
                networkIndex = -1;
                break;
            case 2015979731:
                if (rawNetworkName.equals(StringDecoder.d(new byte[]{}, ""))) {
                    networkIndex = 21;
                    break;
                }
                networkIndex = -1;
                break;
            default:
                networkIndex = -1;
                break;
        }
        // The index only links the first switch to this one; its order does not follow the hash
        // order, so when adding a network both switches must use the same new index.
        switch (networkIndex) {
            case 0:
                return StringDecoder.d(new byte[]{}, "");
            case 1:
                return StringDecoder.d(new byte[]{}, "");
            case 2:
                return StringDecoder.d(new byte[]{}, "");
            case 3:
                return StringDecoder.d(new byte[]{}, "");
            case 4:
                return StringDecoder.d(new byte[]{}, "");
            case 5:
                return StringDecoder.d(new byte[]{}, "");
            case 6:
                return StringDecoder.d(new byte[]{}, "");
            case 7:
                return StringDecoder.d(new byte[]{}, "");
            case 8:
                return StringDecoder.d(new byte[]{}, "");
            case 9:
                return StringDecoder.d(new byte[]{}, "");
            case 10:
                return StringDecoder.d(new byte[]{}, "");
            case 11:
                return StringDecoder.d(new byte[]{}, "");
            case 12:
                return StringDecoder.d(new byte[]{}, "");
            case 13:
                return StringDecoder.d(new byte[]{}, "");
            case 14:
                return StringDecoder.d(new byte[]{}, "");
            case 15:
                return StringDecoder.d(new byte[]{}, "");
            case 16:
                return StringDecoder.d(new byte[]{}, "");
            case 17:
                return StringDecoder.d(new byte[]{}, "");
            case 18:
                return StringDecoder.d(new byte[]{}, "");
            case 19:
                return StringDecoder.d(new byte[]{}, "");
            case 20:
                return StringDecoder.d(new byte[]{}, "");
            case 21:
                return StringDecoder.d(new byte[]{}, "");
            case 22:
                return StringDecoder.d(new byte[]{}, "");
            case 23:
                return StringDecoder.d(new byte[]{}, "");
            default:
                // The logged message is a fixed prefix followed by the raw name, and the caller
                // still gets the raw name back.
                Log.e(TAG, StringDecoder.d(new byte[]{}, "") + rawNetworkName);
                return rawNetworkName;
        }
    }

    /**
     * The cast throws ClassCastException for any non-MaxAd object. A null passes the cast but then
     * fails on ad.getNetworkName() inside logAdEvent.
     */
    public static void logAdEventObject(String eventName, String placementName, Object ad) {
        logAdEvent(eventName, placementName, (MaxAd) ad);
    }

    /**
     * Steps run in a fixed order: normalize, TrackerFacade, reportEvent, then the optional
     * MediationControl call. An exception from normalizing or from TrackerFacade reaches the
     * caller and skips the later steps. Only the last step has its errors swallowed here.
     */
    public static void logAdEvent(String eventName, String placementName, MaxAd ad) {
        String networkName = normalizeNetworkName(ad.getNetworkName());
        // The ad unit id is passed twice, as the third and eighth arguments, and revenue comes
        // from ad.getRevenue() at the time of the callback.
        TrackerFacade.trackAdEvent(StringDecoder.d(new byte[]{}, ""), placementName, ad.getAdUnitId(), StringDecoder.d(new byte[]{}, ""), eventName, ad.getRevenue(), StringDecoder.d(new byte[]{}, ""), ad.getAdUnitId(), networkName, ad.getNetworkPlacement());
        reportEvent(placementName, eventName, networkName);
        try {
            // TextUtils.equals tolerates a null eventName: it is true only if both sides are equal
            // or both null, so a null event simply skips this block.
            if (TextUtils.equals(eventName, StringDecoder.d(new byte[]{}, ""))) {
                // A fresh JSON object per call holds the placement and revenue, and is sent as a
                // string.
                JSONObject props = new JSONObject();
                props.put(StringDecoder.d(new byte[]{}, ""), placementName);
                props.put(StringDecoder.d(new byte[]{}, ""), ad.getRevenue());
                MediationControl.onAdEvent(props.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each service call has its own try block, so a failure in the attribution call still lets the
     * analytics call run. Errors are only printed.
     */
    private static void reportEvent(String placementName, String eventName, String networkName) {
        noOpLog(eventName, placementName);
        // The event key is the placement, then a fixed separator, then the event name; both
        // services receive this same key.
        String event = placementName + StringDecoder.d(new byte[]{}, "") + eventName;
        try {
            com.appsflyer.AttributionService.trackEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The normalized network name is sent as the extra value alongside the combined event
            // key.
            AnalyticsService.onEvent(AppGlobals.getContext(), event, networkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void noOpLog(String eventName, String placementName) {
    }
}
