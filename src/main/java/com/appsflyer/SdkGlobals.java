/*
 * Static holder filled once by init from GameApplication.onCreate; until then getApplication and
 * getHandler return null and isSdkReady returns false.
 */
package com.appsflyer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/** App globals: the Application, the main-thread handler, the sdk-ready and in-foreground flags. */
public class SdkGlobals {

    private static Application application;
    private static Handler handler;
    private static boolean sdkReady;

    /** True while an Activity of the game is in the foreground. */
    public static boolean inForeground;

    public static void init(Application app) {
        application = app;
        // The handler posts to the main thread from whatever thread calls init.
        handler = new Handler(Looper.getMainLooper());
        // Set only here, so it turns true at the first init and never back.
        sdkReady = true;
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }
}
