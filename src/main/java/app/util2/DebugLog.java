/*
 * Debug logging that writes to logcat only while the Application held by SdkGlobals is debuggable;
 * before SdkGlobals.init nothing is logged.
 */
package app.util2;

import android.util.Log;

import com.appsflyer.SdkGlobals;

/** Logs only in a debuggable build. */
public class DebugLog {

    public static boolean isEnabled() {
        return SdkGlobals.getApplication() != null && AppInfo.isDebuggable(SdkGlobals.getApplication());
    }

    public static void v(String tag, String msg) {
        if (isEnabled()) Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        // Same as v.
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) Log.d(tag, msg);
    }
}
