/*
 * Runs the whole app under Robolectric with GameActivity started and drives it the way JS would,
 * through the static SdkBridge calls. What JS would receive is read from
 * ExportJavaFunction.received, and analytics and ad activity from log tags. A MockWebServer plays
 * the game server, and its base address is passed through the game.apiUrl system property. Many
 * collaborators are per-process singletons, so tests reset chosen fields by reflection.
 * Asynchronous answers are awaited by polling with short sleeps while the main looper is idled.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appsflyer.ProductItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ads.BannerAds;
import ads.InterstitialManager;
import app.bridge.ActivityTracker;
import app.bridge.CallbackRouter;
import app.bridge.SdkBridge;
import app.core.AppPrefs;
import app.sdk.SdkFacade;
import app.settings.ConfigManager;
import app.settings.NetOptManager;
import app.settings.RemoteConfigManager;
import layaair.game.browser.ExportJavaFunction;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The started app as JS uses it: every call goes through SdkBridge, every answer is what reaches JS. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * Set anew before each test: the first launch's activity, whose content view holds the
     * container and the launch mask.
     */
    private GameActivity activity;

    /**
     * Sets each named field of owner (null for static fields) to false if it is a boolean and to
     * null otherwise; only boolean and reference fields may be named, since a null cannot be set
     * into other primitives.
     */
    private static void forget(Class<?> type, Object owner, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    @Before
    public void start() throws Exception {
        // the tracker is one per process: make this the first launch
        forget(ActivityTracker.class, ActivityTracker.getInstance(), "initialized");
        // Starts each test with JS not ready; tests that need it ready set it themselves.
        ActivityTracker.getInstance().jsReady = false;
        // received is static and accumulates across tests, so it is emptied first.
        ExportJavaFunction.received.clear();
        ShadowLog.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Removes the server address so no later test sends requests to a server that has been
        // shut down.
        System.clearProperty("game.apiUrl");
    }

    private static void idle() {
        // One second of simulated main-looper time runs posted and short delayed work; it does not
        // wait for other threads, which is why the server tests also sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    /**
     * Matches a fragment, such as a callback name and its argument, instead of depending on the
     * full line format.
     */
    private static boolean js(String text) {
        for (String line : ExportJavaFunction.received) {
            if (line.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void launchShowsTheMaskAndInitFlushesWhatJsMissed() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("container and launch mask", 2, content.getChildCount());

        ProductItem product = new ProductItem();
        product.id = "gem";
        // Before init the router answers false and JS gets nothing; the products are held for
        // later delivery.
        assertFalse(CallbackRouter.getInstance().onInAppProducts(Collections.singletonList(product)));
        assertFalse(js("gem"));

        // Init sets reportCount to the 3 passed here, dismisses the mask and flushes the held
        // products to JS.
        SdkBridge.init("game", 3, "code");
        idle();
        assertEquals(3, ActivityTracker.getInstance().reportCount);
        assertEquals("mask dismissed", 1, content.getChildCount());
        assertTrue("pending products flushed to JS", js("\"id\":\"gem\""));
        ExportJavaFunction.received.clear();
        // A second flush delivers nothing, so the first one emptied the queue; after init the
        // router answers true.
        CallbackRouter.getInstance().flushPending();
        assertFalse("flushed once only", js("gem"));
        assertTrue(CallbackRouter.getInstance().onInAppProducts(Collections.singletonList(product)));
    }

    @Test
    public void adCallsReachTheAdsAndTheirEventsReachJs() {
        SdkBridge.init("");
        idle();
        // Loads an interstitial under a test unit id; the rewarded call below then has no rewarded
        // ad of its own to show.
        InterstitialManager.getInstance().changeAdUnitId("start-inter");
        idle();
        SdkBridge.showRewardedAdCallback("onRewarded", "main");
        idle();
        // no rewarded ad: the interstitial stands in; displayed, rewarded, closed and hidden reach JS
        assertTrue(js("onRewarded  true"));
        // One line per lifecycle event ends with the placement name, so a missing or doubled event
        // changes the count of four.
        int events = 0;
        for (String line : ExportJavaFunction.received) {
            if (line.endsWith("SdkBridge  main")) events++;
        }
        assertEquals(4, events);

        // The game container is the first child of the content view; the banner is added to it and
        // then removed again.
        FrameLayout container = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BannerAds.getInstance().changeAdUnitId("start-banner");   // the start's unit ids are hidden ("")
        idle();
        SdkBridge.showBannerAd(0);
        idle();
        assertEquals(1, container.getChildCount());
        SdkBridge.dismissBannerAd();
        idle();
        assertEquals(0, container.getChildCount());

        SdkBridge.okSpinLoadIconAd("icon");
        idle();
        // The icon ad counts as ready once the looper has run after the load.
        assertTrue(SdkBridge.okSpinIsIconReady("icon"));
        SdkBridge.showMediationDebugger();
        SdkBridge.forwardCustomCallback("type", "name", "cb");
        // These two calls only log under MediationControl, with their arguments in call order.
        assertEquals(1, logged("MediationControl", "mediation debugger"));
        assertEquals(1, logged("MediationControl", "custom callback type name cb"));
    }

    @Test
    public void everyLoggingFormReachesTheAnalytics() {
        SdkBridge.logEvent("level");
        // An empty event name is not logged, checked by the absence of an onEvent line with an
        // empty name.
        SdkBridge.logEvent("");
        SdkBridge.logEventStatus("win", "3");
        SdkBridge.logEventNormal("shop", "{\"item\":\"gem\"}");
        SdkBridge.logEventNormal("shop", "");
        Map<String, Object> params = new HashMap<>();
        params.put("item", "gem");
        SdkBridge.logEventNormal("bag", params);
        SdkBridge.onEvent("open");
        SdkBridge.onEvent("open", "menu");
        SdkBridge.onEventMap("tap", "{\"x\":\"1\"}");
        // A null map string must not throw, and only the JSON form yields the tap line with {x=1}.
        SdkBridge.onEventMap("tap", (String) null);
        SdkBridge.onEventValue("time", "{}", 7);
        SdkBridge.reportError("boom");
        SdkBridge.onLoginSuccess("u1", "2026-01-01");
        SdkBridge.stuffCreate(2, "gem");
        SdkBridge.pMaxCreate(1, "p", "store");
        // Idles once so logging posted to the main looper is done before counting.
        idle();
        assertEquals(1, logged("AnalyticsService", "onEvent level 1"));
        assertEquals(0, logged("AnalyticsService", "onEvent  1"));
        assertEquals(1, logged("AnalyticsService", "onEvent win 3"));
        assertEquals("empty value dropped", 1, logged("AnalyticsService", "onEvent shop {item=gem}"));
        assertEquals(1, logged("AnalyticsService", "onEvent bag {item=gem}"));
        assertEquals(1, logged("AnalyticsService", "onEvent open menu"));
        // The fragment matches both the plain and the menu form of open, hence two.
        assertEquals(2, logged("AnalyticsService", "onEvent open"));
        assertEquals(1, logged("AnalyticsService", "onEvent tap {x=1}"));
        assertEquals(1, logged("AnalyticsService", "onEventValue time {} 7"));
        assertEquals(1, logged("AnalyticsService", "reportError boom"));
        assertEquals(1, logged("AnalyticsService", "onEvent login"));
        assertEquals(1, logged("AnalyticsService", "onEvent stuff_create"));
        assertEquals(1, logged("AnalyticsService", "onEvent pmax_create"));
    }

    @Test
    public void ordersAndBillingGoThroughTheGameServer() throws Exception {
        SdkBridge.init("");
        idle();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"id\":42,\"detail\":{\"label\":\"gem\"}}"));
        server.start();
        try {
            System.setProperty("game.apiUrl", server.url("/").toString());
            SdkBridge.orderHistory("");
            assertEquals("/", server.takeRequest().getPath());
            // Polls up to 20 times, 50 ms apart with the looper idled each time, because the order
            // answer reaches JS asynchronously.
            for (int i = 0; i < 20 && !js("42"); i++) {
                Thread.sleep(50);
                idle();
            }
            // The numeric id 42 from the server reaches JS as the string orderId.
            assertTrue("order status reaches JS", js("\"orderId\":\"42\""));

            SdkBridge.launchBillingFlow("unknown");   // not in the server's inventory: nothing is asked
            SdkBridge.queryBillingPurchases();          // nothing bought: nothing to verify
            idle();
            // Still one request, so neither billing call went to the server.
            assertEquals(1, server.getRequestCount());
            SdkBridge.isBillingInitSuccessCallback("onBilling");
            assertTrue(js("onBilling"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void theServersConfigReachesWhatReadsIt() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adId\":\"u7\",\"language\":\"ch1\","
                + "\"bodyConfig\":{\"values\":{\"on\":\"1\",\"rate\":2.5,\"word\":\"x\"},\"sampling\":{\"rate\":1}}},"
                + "\"adsSpec\":{\"enabled\":true,\"maxRatio\":30}}"));
        server.start();
        try {
            assertFalse(SdkBridge.getEnableFunc("on"));
            System.setProperty("game.apiUrl", server.url("/").toString());
            forget(SdkFacade.class, SdkFacade.getInstance(), "started");   // the start asks once per process
            // A second GameActivity runs the start again against the mock server, and takeRequest
            // waits up to five seconds for its config request.
            Robolectric.buildActivity(GameActivity.class).setup();
            assertEquals("/", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // Up to 40 polls of 50 ms, about two seconds, until the config answer has been
            // applied.
            for (int i = 0; i < 40 && !SdkBridge.getEnableFunc("on"); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(SdkBridge.getEnableFunc("on"));
            assertEquals(2.5f, SdkBridge.getNumberValue("rate", 0f), 0);
            assertEquals("x", SdkBridge.getStringValue("word", "d"));
            // ipCountryCode returns the answer's adId value, u7.
            assertEquals("u7", SdkBridge.ipCountryCode());
            // adsSpec's enabled flag and maxRatio 30 land in NetOptManager.
            assertTrue(NetOptManager.getInstance().isNetOptEnabled());
            assertEquals(30f, NetOptManager.getInstance().getNetOptThreshold(), 0);

            SdkBridge.init("");
            InterstitialManager.getInstance().changeAdUnitId("start-inter");
            SdkBridge.showInterstitialAd("main");   // sampled in at rate 1
            SdkBridge.openAppInPlay("");
            idle();
            assertTrue(js("SdkBridge  main"));
            // openAppInPlay adds the config's language value ch1 as the referrer parameter.
            assertEquals("market://details?id=com.android.game&referrer=ch1",
                    shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            server.shutdown();
            // Clears every singleton field the config filled, plus AppPrefs's prefs, so later
            // tests start without this server's config.
            forget(ConfigManager.class, ConfigManager.getInstance(), "config");
            forget(RemoteConfigManager.class, RemoteConfigManager.getInstance(), "remoteConfig", "channelConfig");
            forget(NetOptManager.class, NetOptManager.getInstance(), "netOptConfig", "rootConfig", "netOptEnabled");
            forget(AppPrefs.class, null, "prefs");
        }
    }

    @Test
    public void anAnswerThatIsNotJsonLeavesTheDefaultsAndReportsTheStoredNetOpt() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.start();
        try {
            System.setProperty("game.apiUrl", server.url("/").toString());
            forget(SdkFacade.class, SdkFacade.getInstance(), "started");
            ActivityTracker.getInstance().jsReady = true;   // JS is up before the answer comes
            Robolectric.buildActivity(GameActivity.class).setup();
            server.takeRequest(5, TimeUnit.SECONDS);
            // Waits for JS to be told the net-opt state false after the answer fails to parse as
            // JSON.
            for (int i = 0; i < 40 && !js("SdkBridge  false"); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue("net-opt state reported", js("SdkBridge  false"));
            // The defaults hold: a missing value gives the caller's true, and the IP country code
            // is empty.
            assertTrue(SdkBridge.getBooleanValue("on", true));
            assertEquals("", SdkBridge.ipCountryCode());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void deviceTimeConfigAndStoreAnswers() {
        assertFalse("connectivity service name is hidden", SdkBridge.isNetworkAvailable());
        SdkBridge.isNetworkAvailableCallback("onNet");
        assertTrue(js("onNet  false"));
        assertEquals("US", SdkBridge.countryCode());
        SdkBridge.countryCodeCallback("onCountry");
        assertTrue(js("onCountry  US"));
        SdkBridge.countryLanguageCodeCallback("onLang");
        assertTrue(js("onLang  " + SdkBridge.countryLanguageCode()));
        SdkBridge.ipCountryCodeCallback("onIp");
        assertTrue(js("onIp  " + SdkBridge.ipCountryCode()));

        long now = System.currentTimeMillis();
        // With no server answer here, server time stays within five seconds of the local clock.
        assertTrue(Math.abs(SdkBridge.serverTimeMillisLong() - now) < 5000);
        // The double must lie between the two local readings, so the value is not rounded to whole
        // seconds.
        double time = SdkBridge.serverTimeMillis();
        assertTrue("to the millisecond", time >= now && time <= System.currentTimeMillis());
        assertEquals(7f, SdkBridge.getNumberValue("missing", 7f), 0);
        assertEquals("d", SdkBridge.getStringValue("missing", "d"));
        assertTrue(SdkBridge.getBooleanValue("missing", true));

        SdkBridge.vibrateOneShot(100, 50);   // vibrator service name is hidden: nothing vibrates
        SdkBridge.openAppInPlay("");
        idle();
        // With no config loaded, the store intent carries no referrer parameter.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.android.game", intent.getDataString());
    }
}
