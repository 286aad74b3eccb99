/*
 * Drives InstallReferrerHelper through an InstallReferrerClient whose answers the test sets with
 * giveReferrer and dropConnections. It judges the outcome only by what the helper stores, what it
 * hands to its callback and what it writes under the AnalyticsService log tag. The single test is
 * one sequence whose steps build on each other. An empty or timestamp-less referrer is ignored. A
 * dropped first connection is retried at once. Once a referrer has been handled, a drop is retried
 * only after a three-minute delay on the main looper.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.core.AppPrefs;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.SdkGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerHelperTest {

    /**
     * Counts matching lines instead of only testing for one, so a report sent twice fails the
     * exact-count asserts.
     */
    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsService")) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    @Before
    @After
    public void freshPrefs() throws Exception {
        // the hidden pref keys are all "" and AppPrefs keeps the first app's prefs: each test starts on its own
        Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Clearing the static field drops the prefs object AppPrefs holds, and running under both
        // @Before and @After keeps a stored referrer from leaking into other tests.
        prefs.set(null, null);
    }

    @Test
    public void referrerStoredReportedAndRetriedAfterDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        SdkGlobals.init(app);
        InstallReferrerHelper helper = InstallReferrerHelper.getInstance();
        String[] heard = new String[1];
        // A one-element array lets the lambda record the last referrer the helper passes to its
        // callback.
        helper.setCallback(r -> heard[0] = r);

        // no referrer at the service, then one without timestamps: nothing stored or reported
        helper.init(app);
        InstallReferrerClient.giveReferrer(new ReferrerDetails("?=organic", 0, 0));
        helper.init(app);
        assertEquals("", helper.getInstallReferrer());
        assertEquals(0, logged("user_property"));

        // the first connection drops: the helper reconnects at once and gets the referrer
        InstallReferrerClient.giveReferrer(new ReferrerDetails("?=organic", 100, 200));
        InstallReferrerClient.dropConnections(1);
        helper.init(app);
        assertEquals("?=organic", helper.getInstallReferrer());
        assertEquals("?=organic", heard[0]);
        assertEquals(1, logged("user_property =?=organic"));
        assertEquals("the query's params reported (hidden keys are \"\")", 1, logged("onEvent  {=organic}"));

        ShadowLog.clear();
        // After the log is cleared, reportStoredReferrer sends the already stored value again,
        // once per call.
        helper.reportStoredReferrer();
        assertEquals(1, logged("user_property =?=organic"));

        // once handled, a dropped connection is retried only after three minutes
        ShadowLog.clear();
        InstallReferrerClient.dropConnections(1);
        helper.init(app);
        // At 179 seconds the retry is just short of due and nothing is reported; the next second
        // crosses 180 s and gives exactly one report.
        ShadowLooper.idleMainLooper(179, TimeUnit.SECONDS);
        assertEquals(0, logged("user_property"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, logged("user_property =?=organic"));
        // Clears the queued referrer so the client's static state does not carry into a later
        // test.
        InstallReferrerClient.giveReferrer(null);
    }
}
