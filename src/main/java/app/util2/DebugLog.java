package app.util2;

import android.util.Log;

import com.appsflyer.g_2;

/** Logs only in a debuggable build. */
public class DebugLog {

    public static boolean isEnabled() {
        return g_2.bD() != null && AppInfo.isDebuggable(g_2.bD());
    }

    public static void v(String tag, String msg) {
        if (isEnabled()) Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) Log.d(tag, msg);
    }
}
