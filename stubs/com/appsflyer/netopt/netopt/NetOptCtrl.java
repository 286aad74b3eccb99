package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.netopt.netopt.listener.NetOptListener;

/**
 * Stand-in for the network-optimisation service (not available here). A config turns it on, an empty one off,
 * and its listener is told; everything it receives is recorded to logcat under the tag "NetOptCtrl".
 */
public class NetOptCtrl {

    private static final String TAG = "NetOptCtrl";
    private static final NetOptCtrl INSTANCE = new NetOptCtrl();
    private NetOptListener listener;

    public static NetOptCtrl getInstance() {
        return INSTANCE;
    }

    public void setNetOptListener(NetOptListener listener) {
        this.listener = listener;
    }

    public void setNetOptConfig(String config, String appId) {
        boolean enabled = !TextUtils.isEmpty(config);
        Log.i(TAG, "config for " + appId + ": " + (enabled ? "on" : "off"));
        if (listener != null) listener.onNetOptChanged(enabled);
    }

    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "started " + activity.getClass().getSimpleName());
    }

    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "resumed " + activity.getClass().getSimpleName());
    }

    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "destroyed " + activity.getClass().getSimpleName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "result " + requestCode + " " + resultCode);
    }
}
