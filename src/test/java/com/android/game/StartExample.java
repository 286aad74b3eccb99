/*
 * Robolectric launches GameActivity, then the test calls SdkBridge the way the script side would:
 * one direct query whose answer it prints, several calls that each name a function to be answered,
 * and a rewarded-ad show.
 */
package com.android.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.bridge.SdkBridge;

/**
 * The start: Android (Robolectric) launches the manifest's Application and Activity, then this plays the JS
 * side with a few SdkBridge calls; what reaches JS is printed as "JS <- ...".
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Under Robolectric, tasks posted to the main looper run only when the test advances it, and
     * this runs those due within one simulated second.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void play() {
        Robolectric.buildActivity(GameActivity.class).setup();
        SdkBridge.init("game", 1, "");
        idle();
        System.out.println("hasRewardedVideoAd: " + SdkBridge.hasRewardedVideoAd("main"));
        SdkBridge.hasInterstitialAdCallback("onInterstitial", "main");
        SdkBridge.isNetworkAvailableCallback("onNetwork");
        SdkBridge.countryCodeCallback("onCountry");
        SdkBridge.serverTimeMillisCallback("onServerTime");
        SdkBridge.isBillingInitSuccessCallback("onBilling");
        SdkBridge.showRewardedVideoAd("main");
        idle();
    }
}
