/*
 * Runs once per process before any Activity. SdkGlobals goes first because DebugLog reads the
 * Application from it, then app globals, the context holder, ads, install referrer, connection
 * policy and socket client, in that order.
 */
package com.android.game;

import android.app.Application;

import com.appsflyer.SdkGlobals;

import ads.AdManager;
import app.connection.ConnectionPolicy;
import app.connection.SocketClient;
import app.core.AppGlobals;
import app.core.ContextHolder;
import app.referrer.InstallReferrerHelper;

/** The start: creates the SDK's parts and calls the inits that nothing else calls. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkGlobals.init(this);
        AppGlobals.init(this);
        ContextHolder.init(this);
        AdManager.getInstance().init(this);
        InstallReferrerHelper.getInstance().init(this);
        ConnectionPolicy.getInstance().init();
        SocketClient.getInstance().init();
    }
}
