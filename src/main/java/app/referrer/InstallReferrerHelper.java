/*
 * Fetches the install referrer through InstallReferrerClient. When the referrer is non-empty and
 * its click or install-begin timestamp is positive, it logs selected query parameters as an
 * analytics event, sets the referrer as a tracker user property, stores it and notifies the
 * callback. A service disconnect re-runs init at once up to 100 times while no referrer has been
 * handled; after that, or once one is handled, retries are spaced three minutes apart until the
 * shared counter reaches 120. Retry state is static, and the callback is read only when a referrer
 * arrives, so it must be set before then.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.device.TrackerFacade;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.SdkGlobals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.StringDecoder;
import app.util2.AnalyticsEvents;
import app.util2.AppUtils;

public class InstallReferrerHelper {
    public static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static boolean referrerHandled = false;
    private static int retryCount = 0;
    /**
     * A Handler built with no looper binds to the looper of the thread that first initializes this
     * class; that thread must have one or construction throws.
     */
    private static final Handler handler = new Handler();

    private ReferrerCallback callback;
    private InstallReferrerClient referrerClient;
    private Runnable runnable = null;

    /**
     * Holder idiom: the JVM creates the instance on first getInstance, once and thread-safely.
     */
    private static class InstanceHolder{
        private static final InstallReferrerHelper instance=new InstallReferrerHelper();
    }

    public static InstallReferrerHelper getInstance(){
        return InstanceHolder.instance;
    }

    private InstallReferrerHelper(){

    }

    /**
     * 初始化 Referrer 获取
     */
    public void init(final Context context) {
        // Nothing is fetched for a restricted context.
        if (context.isRestricted()) {
            return;
        }
        // Each init replaces the field with a new client; the listener reads the field, so it acts
        // on the newest client.
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        try {
                            ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                            long installBeginTime = referrerDetails.getInstallBeginTimestampSeconds();
                            long clickTime = referrerDetails.getReferrerClickTimestampSeconds();

                            // When neither timestamp is positive the referrer is not used; break
                            // skips straight to endConnection.
                            if (installBeginTime <= 0 && clickTime <= 0) {
                                break;
                            }

                            String referrer = referrerDetails.getInstallReferrer();
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrer);
                            if (!TextUtils.isEmpty(referrer)) {
                                handleReferrer(context.getApplicationContext(), referrer);
                                // Set only after handleReferrer returns; if storing the referrer
                                // throws, the catch below leaves it false and disconnects keep
                                // retrying.
                                referrerHandled = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                }

                // The connection is ended after every response code, success or not.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
                // Trace: the first 100 disconnects without a handled referrer re-run init at once,
                // taking retryCount to 100. The next ones post a retry 180 s later at counts 101
                // to 119; at 120 the pending retry is removed and retrying stops.
                if (!referrerHandled && retryCount < 100) {
                    retryCount++;
                    init(context.getApplicationContext());
                } else {
                    retryCount++;
                    if (retryCount >= 120) {
                        //终结
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }
                    // One runnable is created and reused, so removeCallbacks can cancel it.
                    if (runnable == null) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    handler.postDelayed(runnable, 180000);
                }
            }
        });
    }

    /**
     * 设置回调
     */
    public void setCallback(ReferrerCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取存储的 Referrer
     */

    public String getInstallReferrer() {
        // Reads the value handleReferrer stored under the same key, defaulting to "".
        return AppUtils.getString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void reportStoredReferrer() {
        String referrer = getInstallReferrer();
        // Does nothing when no referrer has been stored.
        if (!TextUtils.isEmpty(referrer)) {
            sendReferrerToServer(referrer);
        }
    }

    /**
     * 将 Referrer 设为用户属性
     */
    private void sendReferrerToServer(String referrer) {
        try {
            // A failure in TrackerFacade is logged, not rethrown.
            TrackerFacade.setUserProperty(StringDecoder.decode(new byte[]{}, ""), referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理 Referrer（核心逻辑）
     */
    private void handleReferrer(Context context, String referrer) {
        // A failing analytics event is caught so the user property, storage and callback still
        // run.
        try {
            sendReferrerEvent(context, referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendReferrerToServer(referrer);
        AppUtils.putSecureString(context,StringDecoder.decode(new byte[]{}, ""), referrer);
        if (callback != null) {
            callback.onReferrer(referrer);
        }
    }

    private void sendReferrerEvent(Context context, String referrer) {
        // The referrer is appended to a prefix and the package name to form a URI, so its query
        // parameters can be read with getQueryParameter.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") + context.getPackageName() + StringDecoder.decode(new byte[]{}, "") + referrer);
        List<String> paramKeys = Arrays.asList(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));

        // LinkedHashMap keeps keys in paramKeys order; absent or empty values are left out, so an
        // empty map is still sent.
        Map<String, String> params = new LinkedHashMap<>();
        for (String key : paramKeys) {
            collectParam(uri, key, params);
        }

        // 调试：打印收集到的参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }


        AnalyticsEvents.onEvent(context,StringDecoder.decode(new byte[]{}, ""), params);
    }

    /**
     * 从 Uri 中提取参数
     */
    private void collectParam(Uri uri, String key, Map<String, String> params) {
        // getQueryParameter returns null when the key is absent; null and empty values are both
        // skipped.
        String value = uri.getQueryParameter(key);

        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }


}
