/*
 * onCreate builds an empty FrameLayout as the content, initialises globals, gives the ad managers
 * their unit ids, hands the container and a JS callback sink to ActivityTracker and binds billing.
 * Every later lifecycle method forwards to ActivityTracker, and resume and pause also forward to
 * BillingManager. The forwarding comes after super on the way up and before super on the way down.
 */
package com.android.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import ads.AdUnitIds;
import ads.BannerAds;
import ads.InterstitialManager;
import ads.RewardedAds;
import app.billing2.BillingManager;
import app.billing3.BillingFacade;
import app.bridge.AbstractLogCallbacks;
import app.bridge.ActivityTracker;
import app.bridge.SdkBridge;
import app.core.AppGlobals;
import layaair.game.browser.ExportJavaFunction;

/** The game's one Activity: its content is the container the ads and the launch mask go into. */
public class GameActivity extends Activity {

    /** Hands each SDK callback to JS once JS has called SdkBridge.init; until then it is kept for the flush. */
    static class JsCallbacks extends AbstractLogCallbacks {
        @Override
        protected boolean logEntry(String prefix, String info) {
            // While jsReady is false nothing reaches JS and false goes back to
            // AbstractLogCallbacks.
            if (!ActivityTracker.getInstance().jsReady) return false;
            ExportJavaFunction.CallBackToJS(SdkBridge.class, prefix, info);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // Runs again here with the Activity, after GameApplication ran it with the Application.
        AppGlobals.init(this);
        // Unit ids reach the ad managers before the tracker attaches.
        RewardedAds.getInstance().setAdUnitId(AdUnitIds.rewardUnitId);
        InterstitialManager.getInstance().setAdUnitId(AdUnitIds.interstitialUnitId);
        BannerAds.getInstance().setAdUnitId(AdUnitIds.bannerUnitId);
        ActivityTracker.getInstance().attach(this, new JsCallbacks(), container);
        BillingManager.getInstance().bindActivity(this);
        // Called last, once the tracker, ads and billing are set up.
        ActivityTracker.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().onActivityResumed(this);
        BillingManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Billing and the tracker pause before super.onPause, in the reverse of the onResume
        // order.
        BillingManager.getInstance().onPause(this);
        ActivityTracker.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ActivityTracker.getInstance().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance().onActivityDestroyed(this);
        // Billing is torn down after the tracker hears of the destroy.
        BillingFacade.destroyBilling(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
