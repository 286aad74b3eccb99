package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/** Stand-in for the in-house AdMob control (not available here): records its start to logcat under "admob.a_2". */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 mm() {
        return INSTANCE;
    }

    public void a(Application application, Map<String, String> adapters) {
        Log.i("admob.a_2", "init " + adapters);
    }
}
