/*
 * Checks the settings managers against their inputs. RemoteConfigManager must read a cached JSON
 * config back through its typed getters and pass the parts of an AdConfigResponse on to the ad,
 * attribution and config consumers. NetOptManager must merge partial on/off updates, persist them
 * and report them through CallbackRouter. Effects are observed through the Robolectric log buffer
 * and a delegate that records what it is told. The managers and AppPrefs hold process-wide state,
 * so setUp runs before and after every test, and tests restore the singleton fields they change.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.AdManager;
import app.bridge.AbstractLogCallbacks;
import app.bridge.ActivityTracker;
import app.bridge.CallbackRouter;
import app.bridge.LogcatCallbacks;
import app.core.AppPrefs;
import app.model.AdConfigResponse;
import app.model.AdsListResponse.AdsItem;
import app.model.AdsListResponse.NetOptBundle;
import app.model.ConfigResponse.ConfigBody;
import app.model.ConfigResponse.ConfigExtRule;

import com.appsflyer.SdkGlobals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    @After
    public void setUp() throws Exception {
        // the hidden pref keys are all "" and AppPrefs keeps the first app's prefs: each test starts on its own
        Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
    }

    /**
     * True when any line under the tag contains the text; unlike the counting helpers elsewhere,
     * it cannot tell one line from several.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void cachedConfigReadBackWithTypedValues() throws Exception {
        // A new instance rather than the singleton, so no config cached by an earlier test is held
        // in memory here.
        assertNull("nothing cached yet", new RemoteConfigManager().getRemoteConfig());
        // every hidden key is "": the data part is data[""], its channel mark [""]; the rest is read by field name
        JSONObject part = new JSONObject().put("", "1").put("widthText", "w").put("heightText", "h")
                .put("body", new JSONObject().put("defaultParams", new JSONObject().put("k", "v"))
                        .put("values", new JSONObject().put("on", true).put("one", 1).put("no", "false")
                                .put("rate", 2.5).put("word", "x")));
        RemoteConfigManager.getInstance().cacheJson(new JSONObject().put("", new JSONObject().put("", part)).toString());

        // Caching through the singleton and reading through a new RemoteConfigManager shows the
        // values come back from storage, not from the memory of the writing instance.
        RemoteConfigManager fresh = new RemoteConfigManager();
        assertEquals("w", fresh.getChannelConfig().widthText);
        assertEquals("v", fresh.getCustomParams().get("k"));
        assertTrue(fresh.getEnableFunc("on"));
        // getBooleanValue takes 1 as true and the string false as false; any other value, such as
        // x, gives the caller's default.
        assertTrue("1 is true", fresh.getBooleanValue("one", false));
        assertFalse(fresh.getBooleanValue("no", true));
        assertTrue("neither: the default", fresh.getBooleanValue("word", true));
        assertFalse(fresh.getEnableFunc("missing"));
        // getNumberValue keeps the numeric 2.5 and falls back to the default both for a non-number
        // (x) and for a missing key.
        assertEquals(2.5f, fresh.getNumberValue("rate", 0f), 0f);
        assertEquals(7f, fresh.getNumberValue("word", 7f), 0f);
        assertEquals(7f, fresh.getNumberValue("missing", 7f), 0f);
        assertEquals("x", fresh.getStringValue("word", "d"));
        assertEquals("d", fresh.getStringValue("missing", "d"));
    }

    /**
     * Wraps a ConfigBody in the data.bodyConfig slot of an otherwise empty AdConfigResponse, which
     * is all onResponse is given in these tests.
     */
    private static AdConfigResponse response(ConfigBody body) {
        AdConfigResponse response = new AdConfigResponse();
        response.data = new AdConfigResponse.AdItem();
        response.data.bodyConfig = body;
        return response;
    }

    @Test
    public void responseHandsItsPartsOn() throws Exception {
        Field sent = AdManager.class.getDeclaredField("configSent"); // once per process: other tests send one too
        sent.setAccessible(true);
        // Reset here so this test's adsParams are sent even if another test already sent a config
        // in this process.
        sent.set(AdManager.getInstance(), false);
        ConfigBody body = new ConfigBody();
        ConfigExtRule rule = new ConfigExtRule();
        rule.type = "max";
        body.adsParams = Collections.singletonMap("", Collections.singletonList(rule));
        body.sdkParams = Collections.singletonMap("net", Collections.singletonMap("", "v1"));
        body.values = Collections.singletonMap("on", "1");
        AdConfigResponse response = response(body);
        response.data.dimensions = new AdConfigResponse.AdDimensions();
        response.data.dimensions.widthText = "w";
        response.data.dimensions.heightText = "h";

        RemoteConfigManager manager = new RemoteConfigManager();
        manager.onResponse(response);
        // The rule's type string under MediationMiscSdk shows adsParams reached the ad manager,
        // and the sdkParams map shows up under AttributionService.
        assertTrue("adsParams reach ads.AdManager", logged("MediationMiscSdk", "max"));
        assertTrue(logged("AttributionService", "params {net=v1}"));
        assertTrue(manager.getBooleanValue("on", false));
        assertEquals("w", manager.getChannelConfig().widthText);
        // Reset again so a later test can send its own config.
        sent.set(AdManager.getInstance(), false);
    }

    @Test
    public void netOptOnOffMergedAndStored() throws Exception {
        ConfigBody body = new ConfigBody();
        body.customParams = Collections.singletonMap("k", "v");
        RemoteConfigManager.getInstance().onResponse(response(body));
        List<String> told = new ArrayList<>();
        // Replaces the router's delegate with one that records every info string in order; the
        // logcat delegate is put back at the end.
        CallbackRouter.getInstance().setDelegate(new AbstractLogCallbacks() {
            @Override
            protected boolean logEntry(String prefix, String info) {
                return told.add(info);
            }
        });

        NetOptManager manager = new NetOptManager();
        assertFalse("nothing stored and no attribution id", manager.isNetOptEnabled());
        NetOptBundle on = new NetOptBundle();
        on.enabled = true;
        on.maxRatio = 50f;
        // A null second argument passes no raw JSON with the update; maxRatio 50 is kept for the
        // threshold check after the second update.
        manager.updateNetOptConfig(on, null);
        assertTrue(manager.isNetOptEnabled());
        assertTrue(logged("NetOptCtrl", ": on"));
        // A second instance reporting enabled shows the state was persisted, not only held by the
        // first manager.
        assertTrue("stored", new NetOptManager().isNetOptEnabled());

        NetOptBundle second = new NetOptBundle();
        second.items = Collections.singletonList(new AdsItem());
        // Only enabled and items are in the raw JSON: the feature turns off and the list is
        // replaced, while maxRatio, absent there, keeps the earlier 50 though the bundle's own
        // field was never set.
        manager.updateNetOptConfig(second, new JSONObject().put("enabled", false).put("items", 1));
        // assertSame: the update takes over the list object itself.
        assertSame(second.items, manager.netOptConfig.items);
        assertEquals(50f, manager.getNetOptThreshold(), 0f);
        assertFalse(manager.isNetOptEnabled());
        assertTrue(logged("NetOptCtrl", ": off"));
        NetOptManager fresh = new NetOptManager();
        assertFalse(fresh.isNetOptEnabled());

        // jsReady is a singleton field, so it is set only around refreshNetOpt and cleared
        // straight after.
        ActivityTracker.getInstance().jsReady = true;
        fresh.refreshNetOpt();
        ActivityTracker.getInstance().jsReady = false;
        fresh.setDeviceId("dev");
        // The recorded order is the on update, the off update, the refresh (false, read from
        // storage by the fresh instance) and the device id.
        assertEquals(List.of("true", "false", "false", "dev"), told);
        // Restores the logcat delegate so later tests see the router's normal output.
        CallbackRouter.getInstance().setDelegate(new LogcatCallbacks());
    }
}
