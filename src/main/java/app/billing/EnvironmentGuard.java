/*
 * Lazily created singleton answering two device questions from live values on each call: whether
 * the running application is debuggable, checked through AppInfo, and whether the Android API
 * level is at least 21.
 */
package app.billing;

import android.os.Build;

import com.appsflyer.SdkGlobals;

import app.util2.AppInfo;

/** Guards features by the device the app runs on. */
public class EnvironmentGuard {

    private static EnvironmentGuard instance;

    public static EnvironmentGuard getInstance() {
        if (instance == null) {
            instance = new EnvironmentGuard();
        }
        return instance;
    }

    /** On in a debuggable (test) build, whose tracking stops once its connection drops. */
    public boolean isEnabled() {
        return AppInfo.isDebuggable(SdkGlobals.getApplication());
    }

    /** The Android version carries the network features (5.0 and later). */
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
