/*
 * Exercises the app.util2 helpers under Robolectric. It covers DeviceUtils identity and network
 * calls, SafeJson's typed getters with defaults, and round trips through AppPrefs, AppPrefsCopy
 * and AppUtils storage and files. It also covers the analytics paths of AnalyticsEvents and
 * TrackerFacade. Results are read from return values or, for analytics, by counting lines under
 * the AnalyticsService log tag, with SdkGlobals set up and the log cleared before each test.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.appsflyer.SdkGlobals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import app.core.AppPrefs;
import app.core.AppPrefsCopy;
import app.device.TrackerFacade;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkGlobals.init(app);
        ShadowLog.clear();
    }

    /**
     * Counts rather than tests for presence, so a duplicated report breaks the exact-count
     * asserts.
     */
    private static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    @Test
    public void deviceIdentityAndNetwork() {
        // the digest's algorithm name is hidden, so the hash falls back to the input's hex
        assertEquals("6162", DeviceUtils.hashString("ab"));
        // abc is all hex digits yet rejected while a3 passes, so isHexSuffix checks more than the
        // character set; g fails as a non-hex character.
        assertTrue(DeviceUtils.isHexSuffix(""));
        assertTrue(DeviceUtils.isHexSuffix("a3"));
        assertFalse(DeviceUtils.isHexSuffix("abc"));
        assertFalse(DeviceUtils.isHexSuffix("g"));

        // The first getOrCreateSuffix returns 3 for abc and stores it, so after the secure value
        // changes to abd the stored 3 is returned instead of a new one.
        Settings.Secure.putString(app.getContentResolver(), "", "abc");
        assertEquals("3", DeviceUtils.getOrCreateSuffix());
        Settings.Secure.putString(app.getContentResolver(), "", "abd");
        assertEquals("stored and reused", "3", DeviceUtils.getOrCreateSuffix());
        assertEquals("3", DeviceUtils.getStoredValue());
        Map<String, String> ids = DeviceUtils.getDeviceIdentifiers();
        assertEquals(1, ids.size()); // both hidden keys are ""
        assertEquals("abd", ids.get(""));

        // the connectivity service's name is hidden: no manager, so no network
        assertFalse(DeviceUtils.isNetworkConnected(app));
        // -1 is the network type reported when there is no active network.
        assertEquals(-1, DeviceUtils.getActiveNetworkType(app));
    }

    @Test
    public void safeJsonGivesHitsAndDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"n\":5,\"s\":\"x\",\"b\":true,\"o\":{},\"a\":[1]}");
        assertEquals(5, SafeJson.getInt(json, "n", 1));
        // A value of the wrong type gives the default instead of throwing.
        assertEquals(1, SafeJson.getInt(json, "s", 1));
        assertEquals(7L, SafeJson.getLong(json, "missing", 7L));
        assertEquals(5.0, SafeJson.getDouble(json, "n", 0), 0);
        assertTrue(SafeJson.getBoolean(json, "b", false));
        assertEquals("x", SafeJson.getString(json, "s", "d"));
        assertEquals("d", SafeJson.getString(json, "missing", "d"));
        assertEquals(1, SafeJson.getJSONArray(json, "a", null).length());
        // An array where an object is asked for also gives the default, here null.
        assertNull(SafeJson.getJSONObject(json, "a", null));
    }

    @Test
    public void preferencesAndFilesRoundTrip() {
        AppPrefs.putLong(app, "k", 9L);
        assertEquals(9L, AppPrefs.getLong(app, "k", 0L));
        AppPrefsCopy.putString(app, "k", "v");
        assertEquals("v", AppPrefsCopy.getString(app, "k", ""));

        // A value written with putSecureString comes back as the original text through the plain
        // getString.
        AppUtils.putSecureString(app, "s", "secret");
        assertEquals("secret", AppUtils.getString(app, "s", ""));
        AppUtils.putBoolean(app, "b", true);
        assertTrue(AppUtils.getBoolean(app, "b", false));
        AppUtils.putInt(app, "i", 4);
        assertEquals(4, AppUtils.getInt(app, "i", 0));

        // The boolean flag must match between write and read: the file is null before any write,
        // and after it was written with true it is not found with false.
        assertNull(AppUtils.readFile(app, "conf", true));
        assertTrue(AppUtils.writeFile(app, "conf", "{\"a\":1}", true));
        assertEquals("{\"a\":1}", AppUtils.readFile(app, "conf", true));
        assertNull(AppUtils.readFile(app, "conf", false));

        // jsonToMap turns values into strings (1 becomes "1") and gives null for text that is not
        // JSON.
        assertEquals("1", AppUtils.jsonToMap("{\"a\":1}").get("a"));
        assertNull(AppUtils.jsonToMap("not json"));
        // The two ends of the sampling rate give fixed answers, so these asserts do not depend on
        // chance.
        assertFalse(AppUtils.isInSample(0f));
        assertTrue(AppUtils.isInSample(1f));
    }

    @Test
    public void timersReportOnceAndTrackerHandsEventsOn() throws Exception {
        AnalyticsEvents.startTimer(app, "load");
        // The sleep makes the elapsed time above zero; the second stopTimer returns 0 because the
        // timer was already used, and only one onEventValue line is logged.
        Thread.sleep(5);
        assertTrue(AnalyticsEvents.stopTimer(app, "load") > 0);
        assertEquals(0, AnalyticsEvents.stopTimer(app, "load"));
        assertEquals(1, logged("AnalyticsService", "onEventValue load"));

        TrackerFacade.trackEventWithCountAndFlag("level_up", 1, true);
        assertEquals(1, logged("AnalyticsService", "onEvent level_up 1"));
        // While disabled, the call logs nothing: the count stays at one though the event was sent
        // twice.
        TrackerFacade.setEnabled(false);
        TrackerFacade.trackEventWithCountAndFlag("level_up", 1, true);
        TrackerFacade.setEnabled(true);
        assertEquals(1, logged("AnalyticsService", "onEvent level_up"));
    }
}
