/*
 * Tracks whether network optimization is on, driven by bundles pushed in from remote config.
 * updateNetOptConfig keeps the first bundle and merges later ones into it, copies merged values
 * into the root ads spec, and reports the state through TrackerFacade. When the enabled flag
 * changes, it configures NetOptCtrl with RemoteConfigManager's custom params, notifies
 * CallbackRouter and stores the flag. Before any bundle arrives, isNetOptEnabled falls back to a
 * stored preference whose default depends on whether an attribution id exists.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Log;

import app.bridge.ActivityTracker;
import app.bridge.CallbackRouter;
import app.billing.EnvironmentGuard;
import util.StringDecoder;
import app.device.TrackerFacade;
import app.model.AdsListResponse.AdsWrapper;
import app.model.AdsListResponse.NetOptBundle;
import app.util2.AnalyticsEvents;
import app.util2.AppUtils;

import com.appsflyer.JsonHelper;
import com.appsflyer.AttributionService;
import com.appsflyer.SdkGlobals;
import com.appsflyer.SdkSettings;
import com.appsflyer.netopt.netopt.NetOptCtrl;

import org.json.JSONException;
import org.json.JSONObject;

public class NetOptManager {
    private static final NetOptManager instance = new NetOptManager();
    private static String TAG = "";

    static {
        TAG = StringDecoder.d(new byte[]{}, "");
    }

    /**
     * Null until the first non-null bundle arrives; isNetOptEnabled and refreshNetOpt switch
     * behaviour on this.
     */
    public NetOptBundle netOptConfig = null;
    /**
     * Last enabled state applied. Each new bundle is compared against it to detect a change, and
     * it starts false, so a first enabled bundle counts as a change.
     */
    public boolean netOptEnabled = false;
    /**
     * Makes the enabled flag preference write below happen once per process, on the first bundle
     * that gets past the null check.
     */
    private boolean initialized = false;
    private AdsWrapper rootConfig = null;
    public String deviceId;

    public static NetOptManager getInstance() {
        return instance;
    }

    public void onRootConfig(AdsWrapper response, JSONObject config) {

        // The first response becomes the root, and later responses are merged into it. On that
        // first call the response's adsSpec is merged into itself.
        if (rootConfig == null) {
            rootConfig = response;
        }
        if ((rootConfig.adsSpec != null) && (response.adsSpec != null)) {
            JSONObject jsonObject = null;
            try {
                // If the sub-object is missing, the JSONException is printed and mergeFrom
                // receives null.
                jsonObject = config.getJSONObject(StringDecoder.d(new byte[]{}, ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootConfig.adsSpec.mergeFrom(response.adsSpec, jsonObject);
        }
    }

    public AdsWrapper getRootConfig() {
        return rootConfig;
    }

    public void updateNetOptConfig(NetOptBundle bundle, JSONObject config) {

        // The first bundle is adopted as is, without a merge into the root spec. Later bundles are
        // merged into it, and the merged result is then copied into rootConfig's adsSpec.
        if (netOptConfig == null) {
            netOptConfig = bundle;
        } else {
            netOptConfig.mergeFrom(bundle, config);
            if ((rootConfig != null)
                    && (rootConfig.adsSpec != null)
                    && (netOptConfig != null)) { // 矫正更新配置到根配置参数
                rootConfig.adsSpec.mergeFrom(netOptConfig, config);
            }
        }

        // A null first bundle leaves netOptConfig null, so the method stops here without tracking
        // or changing any state.
        if (netOptConfig == null) return;

        // 显示初始化情况
        String state = netOptConfig.enabled ? StringDecoder.d(new byte[]{}, "") : StringDecoder.d(new byte[]{}, "");
        TrackerFacade.trackEventWithValueAndFlag(StringDecoder.d(new byte[]{}, ""), state, true);

        // Acts only on a change from the last applied state. For example, netOptEnabled false and
        // a bundle with enabled true takes this branch once; the same bundle again goes to the
        // else branch.
        if (netOptConfig.enabled != netOptEnabled) {
            // 更新网络优化配置
            if (SdkSettings.netOptEnabled()) {
                // When enabled, NetOptCtrl gets the custom params as JSON plus the app id. When
                // disabled, or when there are no params, it gets an empty config string instead.
                if (netOptConfig.enabled && (RemoteConfigManager.getInstance().getCustomParams() != null)) {
                    NetOptCtrl.getInstance()
                            .setNetOptConfig(
                                    JsonHelper.getInstance().toJson(RemoteConfigManager.getInstance().getCustomParams()),
                                    ConfigManager.getInstance().getAppId());
                } else {
                    Log.v(TAG, StringDecoder.d(new byte[]{}, ""));
                    NetOptCtrl.getInstance().setNetOptConfig("",
                            ConfigManager.getInstance().getAppId());
                }
            }
            String value = netOptConfig.enabled ? StringDecoder.d(new byte[]{}, "") :
                    StringDecoder.d(new byte[]{}, "");
            TrackerFacade.trackEventWithValueAndFlag(StringDecoder.d(new byte[]{}, ""), value, true);

            // Listeners hear about the new state only here, on a change, and not on every update.
            CallbackRouter.getInstance().onNetOptEnabled(netOptConfig.enabled);

            AppUtils.putBoolean(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), netOptConfig.enabled);
        } else { // 清空网络优化配置

            // With no change and the flag still off, the empty config is pushed to NetOptCtrl
            // again on every update.
            if (!netOptConfig.enabled && SdkSettings.netOptEnabled()) {
                Log.v(TAG, StringDecoder.d(new byte[]{}, ""));
                NetOptCtrl.getInstance().setNetOptConfig("",
                        ConfigManager.getInstance().getAppId());
            }
        }

        // Must run after the comparison above, or every later update would see no change.
        netOptEnabled = netOptConfig.enabled;

        if(!initialized) {
            AppUtils.putBoolean(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), netOptConfig.enabled);
            initialized = true;
        }

        //---------------------------------------- 网络优化开启时上报事件
        if (isNetOptEnabled()) {

            AnalyticsEvents.onEvent(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""),
                    StringDecoder.d(new byte[]{}, ""));
        }
    }

    public void setDeviceId(String id) {
        // Null or empty ids are ignored, keeping the previous deviceId and skipping the
        // CallbackRouter call.
        if (!TextUtils.isEmpty(id)) {
            deviceId = id;

            Log.v(TAG, StringDecoder.d(new byte[]{}, "") + id);

            CallbackRouter.getInstance().isValidKey(id);
        }
    }

    public float getNetOptThreshold() {
        // A negative maxRatio means unset. For example -1 gives 100, and 0.5 gives 0.5.
        if (netOptConfig != null && netOptConfig.maxRatio >= 0.0f) {
            return netOptConfig.maxRatio;
        }
        return 100.0f;
    }

    public void refreshNetOpt() {
        // Runs only before any bundle is applied and once ActivityTracker reports jsReady, so
        // listeners get the fallback state from isNetOptEnabled.
        if ((netOptConfig == null) && ActivityTracker.getInstance().jsReady) {
            boolean enabled = isNetOptEnabled();
            // 显示初始化情况
            String state = enabled ? StringDecoder.d(new byte[]{}, "") : StringDecoder.d(new byte[]{}, "");
            TrackerFacade.trackEventWithValueAndFlag(StringDecoder.d(new byte[]{}, ""), state, true);

            CallbackRouter.getInstance().onNetOptEnabled(enabled);
        }
    }

    private boolean hasAppsFlyerId() {
        String id = AttributionService.getAttributionId();
        Log.v(TAG, StringDecoder.d(new byte[]{}, "") + id);

        return !TextUtils.isEmpty(id);
    }

    public boolean isNetOptEnabled() {
        // Once a bundle exists, the in-memory flag is authoritative, even if the stored preference
        // differs.
        if (netOptConfig != null) {
            return netOptEnabled;
        }

        if (!EnvironmentGuard.getInstance().isSupported()) {
            // In an unsupported environment the stored preference is skipped. netOptEnabled is not
            // yet set by updateNetOptConfig here, so it holds its initial false unless assigned
            // elsewhere.
            return netOptEnabled;
        }

        boolean defaultVal = hasAppsFlyerId();

        // The default applies only when the preference was never written. For example, no stored
        // flag and a non-empty attribution id give true.
        return AppUtils.getBoolean(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), defaultVal);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
