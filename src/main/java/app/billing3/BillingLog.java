/*
 * Gates Android Log debug, verbose and error output behind one static switch that starts on;
 * setDebug turns all later calls of the three log methods on or off at once.
 */
package app.billing3;

import android.util.Log;

class BillingLog {
    private static boolean DEBUG = true;

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static void logDebug(String tag, String message) {
        if (!DEBUG) {
            return;
        }
        Log.d(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        if (!DEBUG) {
            return;
        }
        Log.v(tag, message);
    }

    public static void logError(String tag, String message) {
        if (!DEBUG) {
            return;
        }
        Log.e(tag, message);
    }
}
