/*
 * Writes verbose and debug lines to logcat always, unlike DebugLog, which checks debuggability.
 */
package com.appsflyer;

import android.util.Log;

/** Logger. */
public class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
