package app.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK's facade. So far only what ads.AdManager, CallbackRouter and ActivityTracker call: the start issue
 * adds the rest and reads the values below from the remote config, the channel and the net-opt state once
 * their managers compile.
 */
public class SdkFacade {
    private static final SdkFacade INSTANCE = new SdkFacade();

    /** Share of users (0..1) shown an interstitial when the game asks for one. */
    public float sampleRate = 1.0f;
    /** Minimum seconds between two interstitials. */
    public float volume = 0.0f;

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    public float getSampleRate() {
        return sampleRate;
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
}
