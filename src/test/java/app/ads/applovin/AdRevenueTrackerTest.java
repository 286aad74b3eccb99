/*
 * Calls AdRevenueTracker.logAdEvent with a hand-built MaxAd and reads back what it logs under
 * AnalyticsService, AttributionService and MediationControl. The first analytics entry carries the
 * network name, the revenue and the placement. The event key is the placement joined directly to
 * the event name. Only the revenue event goes on to the mediation control.
 */
package app.ads.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxAd;
import com.appsflyer.SdkGlobals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueTrackerTest {

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void adEventIsReportedUnderTheNormalizedNetworkName() {
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        MaxAd ad = new MaxAd() {
            @Override public String getAdUnitId() { return "unit"; }
            @Override public String getNetworkName() { return "Mintegral"; }
            @Override public String getNetworkPlacement() { return "np"; }
            @Override public double getRevenue() { return 0.25; }
        };
        // the known names are hidden (""), so every reported name takes the default path: kept as it is
        assertEquals("Mintegral", AdRevenueTracker.normalizeNetworkName("Mintegral"));

        AdRevenueTracker.logAdEvent("show", "shop", ad);
        List<String> analytics = logs("AnalyticsService");
        assertTrue(analytics.get(0).contains("network=Mintegral"));
        assertTrue(analytics.get(0).contains("revenue=0.25"));
        assertTrue(analytics.get(0).contains("placement=shop"));
        // Placement and event join with no separator: "shop" + "show" gives "shopshow", followed
        // by the network name.
        assertEquals("onEvent shopshow Mintegral", analytics.get(1));
        assertEquals("event shopshow", logs("AttributionService").get(0));
        // A plain show event leaves the mediation control untouched.
        assertTrue(logs("MediationControl").isEmpty());

        // the revenue event (its hidden name is "") also goes to the mediation control
        AdRevenueTracker.logAdEvent("", "shop", ad);
        // The mediation control receives a JSON object whose one value is the ad's revenue, 0.25.
        assertEquals("ad event {\"\":0.25}", logs("MediationControl").get(0));
    }
}
