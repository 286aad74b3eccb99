package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/** Stand-in for the in-house AdMob control (not available here): records its start to logcat under "AdMobControl". */
public class AdMobControl {

    private static final AdMobControl INSTANCE = new AdMobControl();

    public static AdMobControl getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Map<String, String> adapters) {
        Log.i("AdMobControl", "init " + adapters);
    }
}
