package app.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import app.device.TrackerFacade;

import app.settings.RemoteConfigManager;

/**
 * The SDK's facade. So far only what ads.AdManager, CallbackRouter and ActivityTracker call; the start issue adds
 * the rest and fills in the config sync, the channel, the net-opt state and the lifecycle.
 */
public class SdkFacade {
    private static final SdkFacade INSTANCE = new SdkFacade();

    /** Minimum seconds between two interstitials (no remote-config key for it is known). */
    public float volume = 0.0f;

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    /** Share of users (0..1) shown an interstitial when the game asks for one. */
    public float getSampleRate() {
        return RemoteConfigManager.getInstance().getSamplingRate();
    }

    public float getVolume() {
        return volume;
    }

    /** Brings the config up to date before CallbackRouter re-sends what its delegate missed. */
    public void syncConfig() {
    }

    /** Whether network optimisation is on. */
    public boolean isEnabled() {
        return false;
    }

    /** The channel the game was installed from. */
    public String getChannel() {
        return "";
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    private long stageStart;

    /** Marks when the server connection started. */
    public void markStageStart() {
        stageStart = SystemClock.elapsedRealtime();
    }

    /** Reports how long the server connection took since markStageStart. */
    public void reportStageDuration() {
        TrackerFacade.trackEventWithValueAndFlag(EventNames.userConnSocketConnectedTime,
                String.valueOf(SystemClock.elapsedRealtime() - stageStart), true);
    }
}
