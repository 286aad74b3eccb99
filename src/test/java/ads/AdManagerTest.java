/*
 * Drives AdManager and the ad singletons behind it inside a real Robolectric Activity. startAds
 * gives the interstitial and the banner their unit ids, routes every JS callback into the js and
 * adEvents lists, and calls setupAds on a FrameLayout. Each test then calls the manager, runs the
 * paused main looper with idle so posted loads and callbacks happen, and compares the recorded
 * callbacks in order or the log messages under a tag. A test that changes a system property or a
 * unit id that the next setupAds would pick up restores it before it ends.
 */
package ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import adnetwork.FrequencyCappedAd;
import app.bridge.CallbackRouter;
import app.bridge.LogcatCallbacks;
import app.core.AppGlobals;
import app.model.AdConfigResponse;
import app.model.ConfigResponse;
import app.sdk.SdkFacade;
import app.settings.RemoteConfigManager;
import app.util2.AppUtils;
import com.appsflyer.SdkGlobals;
import rewarded.FallbackVideoAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The ads as the start joins them; the ad singletons outlive a test, so each test sets what it relies on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Every callback the ad layer makes to the JS delegate, in call order, so assertions check
     * both which callbacks fire and their sequence.
     */
    private final List<String> js = new ArrayList<>();
    /**
     * onAdEvent adds here and returns the result of add, which is always true, so every event is
     * reported back as handled.
     */
    private final List<String> adEvents = new ArrayList<>();
    private Activity activity;
    /**
     * Passed to setupAds; the banner tests count its children to see whether the banner view is
     * attached.
     */
    private FrameLayout container;

    @Before
    public void startAds() {
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        AppGlobals.init(activity);
        // Only the interstitial and banner get units here; the rewarded unit is left as it is, so
        // the first test starts with no rewarded unit.
        InterstitialManager.getInstance().setAdUnitId("inter");
        BannerAds.getInstance().setAdUnitId("banner");
        // Banner entries drop the placement argument, so banner expectations do not depend on it.
        CallbackRouter.getInstance().setDelegate(new LogcatCallbacks() {
            @Override public void onRewardedVideoAdDisplayed(String p) { js.add("displayed " + p); }
            @Override public void onRewardedVideoAdRewarded(String p) { js.add("rewarded " + p); }
            @Override public void onRewardedVideoAdClosed(String p) { js.add("closed " + p); }
            @Override public void onInterstitialAdDisplayed(String p) { js.add("interstitial displayed " + p); }
            @Override public void onInterstitialAdClosed(String p) { js.add("interstitial hidden " + p); }
            @Override public void onBannerAdDisplayed(String p) { js.add("banner displayed"); }
            @Override public void onBannerAdClosed(String p) { js.add("banner hidden"); }
            @Override public boolean onAdEvent(String event) { return adEvents.add(event); }
        });
        AdManager.getInstance().setupAds(activity, container);
        // Runs the work setupAds posted, so loads are done before a test body starts.
        idle(0);
    }

    /**
     * Advances the paused main-looper clock by millis and runs every task due up to then; idle(0)
     * runs only tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Messages ShadowLog captured for the tag, oldest first; they pile up over the test, so sizes
     * and indexes are cumulative.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void rewardedVideoReachesJsAndTheInterstitialStandsInWithoutOne() {
        // no rewarded unit yet: the interstitial stands in, and its close is the reward
        assertTrue(AdManager.getInstance().hasRewardedVideo("p1"));
        AdManager.getInstance().showRewardedOrInterstitial("p1");
        idle(0);
        // The reward and the rewarded close both arrive before the interstitial's own hidden
        // callback.
        assertEquals(asList("interstitial displayed p1", "rewarded p1", "closed p1", "interstitial hidden p1"), js);

        js.clear();
        RewardedAds.getInstance().changeAdUnitId("reward");
        ConfigResponse.ConfigExtRule rule = new ConfigResponse.ConfigExtRule();
        rule.type = "max";
        // The rewarded unit is set first and the config with a rule of type "max" comes after;
        // neither is awaited until the idle below.
        AdManager.getInstance().onRemoteConfigReceived(Collections.singletonMap("", Collections.singletonList(rule)));
        // Lets the rewarded load started by the unit change and the config finish before readiness
        // is checked.
        idle(0);
        assertTrue(AdManager.getInstance().hasRewardedVideo("p2"));
        AdManager.getInstance().showRewardedVideo("p2");
        idle(0);
        // With a rewarded unit the sequence carries no interstitial entries at all.
        assertEquals(asList("displayed p2", "rewarded p2", "closed p2"), js);
        assertFalse(adEvents.isEmpty());   // revenue and ad events reach JS through the mediation control

        // FallbackVideoAdapter (its config type is hidden, so no config builds one) counts the video as its own
        List<String> events = new ArrayList<>();
        // Built directly, with its own listener, and not through AdManager or the JS delegate.
        FallbackVideoAdapter fallback = new FallbackVideoAdapter(activity, "fallback");
        fallback.setListener(new adnetwork.AdListener() {
            @Override public void onAdDisplayed(FrequencyCappedAd ad) { events.add("shown " + ad.getPlacement()); }
            @Override public void onAdRewarded(FrequencyCappedAd ad) { events.add("rewarded"); }
            @Override public void onAdClicked(FrequencyCappedAd ad) { }
            @Override public void onAdClosed(FrequencyCappedAd ad) { events.add("closed"); }
        });
        assertTrue(fallback.isReady());
        fallback.showAd("p3");
        idle(0);
        assertEquals(asList("shown p3", "rewarded", "closed"), events);
        // After one show the value stored under the name given to the constructor reads 1.
        assertEquals(1, AppUtils.getInt(activity, "fallback", 0));
    }

    /**
     * Feeds RemoteConfigManager a response that carries only a sampling rate; the nested objects
     * are built one by one so the rate lands at data.bodyConfig.sampling.rate.
     */
    private static void sampleRate(float rate) {
        AdConfigResponse response = new AdConfigResponse();
        response.data = new AdConfigResponse.AdItem();
        response.data.bodyConfig = new ConfigResponse.ConfigBody();
        response.data.bodyConfig.sampling = new ConfigResponse.ConfigTimer();
        response.data.bodyConfig.sampling.rate = rate;
        RemoteConfigManager.getInstance().onResponse(response);
    }

    @Test
    public void interstitialObeysSampleRateAndMinimumInterval() {
        AdManager ads = AdManager.getInstance();
        assertTrue(ads.hasInterstitialAd("i"));
        // Rate 0 suppresses i1: nothing from it reaches js.
        sampleRate(0f);
        ads.showInterstitialAd("i1");
        idle(0);
        sampleRate(1f);
        // A public field set directly; 0 lets i2 through with no interval check in the way.
        SdkFacade.getInstance().minInterstitialInterval = 0;
        ads.showInterstitialAd("i2");
        idle(0);
        // 600 blocks i3, shown moments after i2; going back to 0 lets i4 through, so only i2 and
        // i4 appear below.
        SdkFacade.getInstance().minInterstitialInterval = 600;
        ads.showInterstitialAd("i3");
        idle(0);
        SdkFacade.getInstance().minInterstitialInterval = 0;
        ads.showInterstitialAd("i4");
        idle(0);
        assertEquals(asList("interstitial displayed i2", "interstitial hidden i2",
                "interstitial displayed i4", "interstitial hidden i4"), js);
    }

    @Test
    public void bannerGoesIntoTheContainerAtTheBottomAndOutAgain() {
        AdManager.getInstance().showBannerAd(0);
        idle(0);
        // The banner view becomes the container's only child, laid out at the bottom.
        assertEquals(1, container.getChildCount());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
        AdManager.getInstance().hideBannerAd();   // dismissBannerAd
        idle(0);
        // Hiding removes the view from the container, not just its visibility.
        assertEquals(0, container.getChildCount());
        assertEquals(asList("banner displayed", "banner hidden"), js);
    }

    @Test
    public void bannerIsMadeAgainAfterAFailedLoadAndForANewActivity() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network every load fails at once and logs "no network connection"; the
        // original info is kept so it can be put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A new unit id starts a fresh banner load, which fails offline: that is the first
        // failure.
        BannerAds.getInstance().changeAdUnitId("banner2");
        idle(0);
        assertEquals("a new banner tried to load", 1, failures());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        AdManager.getInstance().showBannerAd(0);   // after the failure: reloads
        idle(0);
        // A second show of the already shown banner adds no second displayed callback.
        AdManager.getInstance().showBannerAd(0);
        idle(0);
        assertEquals(asList("banner displayed"), js);

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout nextContainer = new FrameLayout(next);
        next.setContentView(nextContainer);
        // setupAds with a new activity moves the banner: the old container ends empty and the new
        // one holds the view.
        AdManager.getInstance().setupAds(next, nextContainer);
        idle(0);
        AdManager.getInstance().showBannerAd(0);
        idle(0);
        assertEquals(0, container.getChildCount());
        assertEquals(1, nextContainer.getChildCount());
        // Leaves the banner hidden for later tests.
        AdManager.getInstance().hideBannerAd();   // dismissBannerAd
        idle(0);
    }

    @Test
    public void iconAdsReachMediationMiscSdkOnlyWhenSwitchedOn() {
        AdManager ads = AdManager.getInstance();
        // With the property unset, icon calls reach MediationMiscSdk and the spin ad reports
        // ready.
        ads.okSpinLoadIconAd("spin");
        assertTrue(ads.okSpinIsIconReady("spin"));
        assertTrue(ads.okSpinIsInteractiveReady("spin"));
        ads.adFlyShowIconAd("fly", 1, 60, 60, 100, true);
        // The property set to "false" switches icon calls off; it is cleared in finally so later
        // tests see the default whatever fails.
        System.setProperty("game.iconAds", "false");
        try {
            assertFalse(ads.okSpinIsIconReady("spin"));
            assertFalse(ads.okSpinIsInteractiveReady("spin"));
            ads.okSpinLoadIconAd("spin2");
            ads.adFlyHideIconAd("fly");
        } finally {
            System.clearProperty("game.iconAds");
        }
        // spin2 was loaded only while switched off, so it is still not ready.
        assertFalse(ads.okSpinIsIconReady("spin2"));
        // Skips the first entry; together with the size of 3, this shows the calls made while
        // switched off logged nothing.
        assertEquals(asList("okSpin load spin", "adFly show fly 1 60x60 top 100"),
                logs("MediationMiscSdk").subList(1, 3));
        assertEquals(3, logs("MediationMiscSdk").size());
    }

    @Test
    public void adConfigRebuildsTheWaterfallOnceAndIconConfigIsPassedOn() {
        Context context = RuntimeEnvironment.getApplication();
        AdManager ads = AdManager.getInstance();
        ads.init(RuntimeEnvironment.getApplication());   // its adapter list is hidden (""): it stops at once
        // No MediationControl message starting with init was logged.
        assertFalse(logs("MediationControl").stream().anyMatch(msg -> msg.startsWith("init")));

        // every key is hidden (""): an entry's one "" value is its type (the unit) and both of its caps
        ads.applyAdConfig("{\"\":[{\"\":\"2\"},{\"\":\"3\"}]}");
        assertEquals(0, AppUtils.getInt(context, "2", -1));   // adapters on units 2 and 3, counts reset
        assertEquals(0, AppUtils.getInt(context, "3", -1));
        assertTrue(logs("MediationMiscSdk").contains("priority [{\"\":\"2\"},{\"\":\"3\"}]"));
        // A second config is ignored, so unit 4 gets no stored count.
        ads.applyAdConfig("{\"\":[{\"\":\"4\"}]}");
        assertEquals(-1, AppUtils.getInt(context, "4", -1));  // applied once only

        ads.applyIconConfig("{\"\":[{\"\":\"icon\"}]}");
        // The icon config reaches MediationMiscSdk unchanged.
        assertTrue(logs("MediationMiscSdk").contains("icon config [{\"\":\"icon\"}]"));
    }

    @Test
    public void failedLoadsAreRetriedAfterDoublingDelaysUpTo512Seconds() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the new interstitial unit fails its first load at once.
        InterstitialManager.getInstance().changeAdUnitId("retry");
        idle(0);
        assertEquals(1, failures());
        for (int attempt = 0; attempt < 11; attempt++) {
            // Delays double from 1 s and stop at 512 s: attempt 0 waits 1000 ms, attempt 9 waits
            // 1000 << 9 = 512000 ms, and attempt 10 is capped at 512000 again. Each pass checks
            // that no retry fires 1 ms early and that one fires exactly on time, so the loop ends
            // at 12 failures.
            long delay = 1000L << Math.min(attempt, 9);
            idle(delay - 1);
            assertEquals(attempt + 1, failures());
            idle(1);
            assertEquals(attempt + 2, failures());
        }
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the retry due after 512 s succeeds, so the count stays 12 and the ad is
        // ready.
        idle(512_000);
        assertEquals(12, failures());
        assertTrue(InterstitialManager.getInstance().hasInterstitialAd("retry"));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The rewarded ad has its own schedule starting again at 1000 ms: failure 13 comes at once
        // and 14 after one second, unaffected by the interstitial's grown delay.
        RewardedAds.getInstance().changeAdUnitId("retry-rewarded");
        idle(999);
        assertEquals(13, failures());
        idle(1);
        assertEquals(14, failures());
        RewardedAds.getInstance().setAdUnitId("");   // the next setupAds makes no rewarded ad
    }

    /**
     * Counts messages that read exactly "no network connection", across interstitial, banner and
     * rewarded loads alike.
     */
    private static long failures() {
        return logs("").stream().filter("no network connection"::equals).count();
    }
}
