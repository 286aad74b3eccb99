package app.sdk;

import android.os.SystemClock;

import app.device.TrackerFacade;

/** The SDK's facade. */
public class SdkFacade {

    private static SdkFacade instance;

    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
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
