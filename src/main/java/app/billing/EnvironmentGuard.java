package app.billing;

import android.os.Build;

import app.util2.DeviceUtils;

/** Guards features by the device the app runs on. */
public class EnvironmentGuard {

    private static EnvironmentGuard instance;

    public static EnvironmentGuard getInstance() {
        if (instance == null) {
            instance = new EnvironmentGuard();
        }
        return instance;
    }

    /** On for a rooted device: what it reports is not trusted once its connection drops. */
    public boolean isEnabled() {
        return DeviceUtils.isRooted();
    }

    /** The Android version carries the network features (5.0 and later). */
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
