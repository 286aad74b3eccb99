/*
 * Holds one shared record of the current Activity and forwards Android lifecycle callbacks to
 * SdkFacade and, while SdkSettings.netOptEnabled() returns true, to NetOptCtrl. attach must run
 * before the rest matters. It installs the caller's callbacks on CallbackRouter, stores the
 * activity and sets hasActivity, which CallbackRouter.flushPending checks before replaying
 * anything. Resume and pause toggle SdkGlobals.inForeground, and the first resume also puts the
 * launch mask overlay over the content view.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdManager;
import app.sdk.SdkFacade;
import app.util2.LaunchMaskOverlay;

import com.appsflyer.SdkGlobals;
import com.appsflyer.SdkSettings;
import com.appsflyer.netopt.netopt.NetOptCtrl;

import util.StringDecoder;

public class ActivityTracker {
    /**
     * Eagerly created singleton; the constructor is private, so getInstance always returns this
     * one object.
     */
    private static ActivityTracker instance = new ActivityTracker();
    public Activity activity = null;
    /**
     * Set only by attach and never cleared here, so it stays true after onActivityDestroyed.
     */
    public boolean hasActivity = false;
    /**
     * Guards the one-time overlay in onActivityResumed. It is set even when showIn throws, so a
     * failed overlay is not tried again.
     */
    private boolean initialized = false;
    public int reportCount = 0;
    public boolean jsReady = false;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Replaces the router's default logcat delegate with callbacks before marking hasActivity,
     * then sets up ads in the given container.
     */
    public void attach(Activity activity, LogCallbacks callbacks, ViewGroup container) {
        CallbackRouter.getInstance().setDelegate(callbacks);
        this.activity = activity;
        hasActivity = true;

        AdManager.getInstance().setupAds(activity, container);
    }
    
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        SdkFacade.getInstance().onActivityCreated(activity, savedInstanceState);
    }
    
    public void onActivityStarted(@NonNull Activity activity) {
        // NetOptCtrl gets start, resume, destroy and result events only while the setting is on;
        // it never gets pause or stop events.
        if (SdkSettings.netOptEnabled()) {
            NetOptCtrl.getInstance().onActivityStarted(activity);
        }
    }
    public void onActivityResumed(@NonNull Activity activity) {
        // Cleared in onActivityPaused, so it is true only between a resume and the next pause.
        SdkGlobals.inForeground = true;
        Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, "") + activity.getClass().getSimpleName());
        // The overlay is shown only on the first resume
       if (!initialized) {
            try {
                // Any exception is printed and swallowed, so the resume still reaches SdkFacade
                // and NetOptCtrl below.
                LaunchMaskOverlay.getInstance().showIn(activity, (ViewGroup)(activity.getWindow().getDecorView().findViewById(android.R.id.content)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            initialized = true;
        } 
        SdkFacade.getInstance().onActivityResumed(activity);
        if (SdkSettings.netOptEnabled()) {
            NetOptCtrl.getInstance().onActivityResumed(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        SdkGlobals.inForeground = false;
        SdkFacade.getInstance().onActivityPaused(activity);
    }

    public void onActivityStopped(@NonNull Activity activity) {
    }

     public void onActivityDestroyed(@NonNull Activity activity) {
        SdkFacade.getInstance().onActivityDestroyed(activity);
        if (SdkSettings.netOptEnabled()) {
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
        }
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        if (SdkSettings.netOptEnabled()) {
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public interface EventListener {
        void onMessage(String key, String value);
    }
}
